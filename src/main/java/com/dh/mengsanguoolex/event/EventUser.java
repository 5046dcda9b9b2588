/*
 * Pairs an integer event code with an optional Bundle, collected by the nested Builder and copied
 * in by the constructor when build() runs. Codes 1 to 4 are defined, and no setters exist after
 * creation.
 */
package com.dh.mengsanguoolex.event;

import android.os.Bundle;

public class EventUser {

  public static final int ALBUM_UPDATE = 1;
    public static final int BACKGROUND_UPDATE = 2;
    public static final int REFRESH = 3;
    public static final int FORCE_OFFLINE = 4;
  /**
   * -1 is left when the Builder never received a code.
   */
  private int eventType = -1;
  private Bundle bundle;

  public EventUser(Builder builder) {
    eventType = builder.eventType;
    bundle = builder.bundle;
  }

  public int getEventType() {
    return eventType;
  }

  public Bundle getBundle() {
    return bundle;
  }

  public static class Builder {
    private int eventType = -1;
    private Bundle bundle;

    public Builder() {}

    public Builder setEventType(int eventType) {
      this.eventType = eventType;
      return this;
    }

    public Builder setBundle(Bundle bundle) {
      this.bundle = bundle;
      return this;
    }

    public EventUser build() {
      return new EventUser(this);
    }
  }

}
