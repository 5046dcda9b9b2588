/*
 * Contract for span payloads: each one reports a type string that says what kind of payload it is.
 */
package com.dh.mengsanguoolex.richeditor.model;

public interface ISpanVmObject {
    String getType();
}
