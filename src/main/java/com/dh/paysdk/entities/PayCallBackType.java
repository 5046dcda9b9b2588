package com.dh.paysdk.entities;

/**
 * How the pay page ended: it returned to the game, or the user gave up the order.
 */
public enum PayCallBackType {
	PayCallBackGame, PayGiveUpOrder
}
