/*
 * Empty class with no fields, constants or methods.
 */
package com.dh.mengsanguoolex.event;

public class EventColumn {

}
