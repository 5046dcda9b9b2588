package com.dh.m3g.mengsanguoolex;

import android.app.Activity;

import java.util.List;

/**
 * The heroes recommended for a game map: their pictures (assets hero/<id>.png), one cell of the
 * given width each, as the map's bosses show.
 */
public class MapHeroAdapter extends MapBossAdapter {

	public MapHeroAdapter(Activity activity, List heroes, int width) {
		super(activity, heroes, width);
	}

	@Override
	protected String name(Object item) {
		return ((Hero) item).getName();
	}

	@Override
	protected String icon(Object item) {
		return ((Hero) item).getId();
	}
}
