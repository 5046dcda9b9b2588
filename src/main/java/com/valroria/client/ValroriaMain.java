/*
 * Declares a main method whose body is empty, so running it returns at once.
 */
package com.valroria.client;

public class ValroriaMain {
	
	public static void main(String []args){	
	}			
}
