package com.dh.m3g.tjl.task.entity;

/** A sign-in task (its prize is taken through the sign-in service). */
public class SignTask extends Task {
}
