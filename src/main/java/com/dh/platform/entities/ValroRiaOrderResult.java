package com.dh.platform.entities;

/**
 * The order server's answer, read from JSON: result 1 means success, and dh_order is the order
 * number it gave (empty when it gave none).
 */
public class ValroRiaOrderResult {
   private int result;
   private String dh_order;

   public int getResult() {
      return result;
   }

   public String getDh_order() {
      return dh_order;
   }
}
