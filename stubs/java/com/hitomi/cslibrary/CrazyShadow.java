// Stand-in for CrazyShadow (com.hitomi.cslibrary): puts a soft shadow of a given size, colour and corner round a view (drawn by the view's elevation and outline).
package com.hitomi.cslibrary;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

public class CrazyShadow {

	private final float shadowRadius;
	private final float corner;
	private final int baseShadowColor;

	private CrazyShadow(Builder builder) {
		shadowRadius = builder.shadowRadius;
		corner = builder.corner;
		baseShadowColor = builder.baseShadowColor;
	}

	private void make(View view) {
		view.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View v, Outline outline) {
				outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), corner);
			}
		});
		view.setElevation(shadowRadius);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			view.setOutlineAmbientShadowColor(baseShadowColor);
			view.setOutlineSpotShadowColor(baseShadowColor);
		}
	}

	public static class Builder {
		// the elevation shadow falls on every side and needs no context or drawing mode
		private Context context;
		private int direction;
		private float shadowRadius;
		private float corner;
		private int baseShadowColor;
		private String impl;

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public Builder setDirection(int direction) {
			this.direction = direction;
			return this;
		}

		public Builder setShadowRadius(float shadowRadius) {
			this.shadowRadius = shadowRadius;
			return this;
		}

		public Builder setCorner(float corner) {
			this.corner = corner;
			return this;
		}

		public Builder setBaseShadowColor(int baseShadowColor) {
			this.baseShadowColor = baseShadowColor;
			return this;
		}

		public Builder setImpl(String impl) {
			this.impl = impl;
			return this;
		}

		/** Puts the shadow round the view. */
		public CrazyShadow action(View view) {
			CrazyShadow shadow = new CrazyShadow(this);
			shadow.make(view);
			return shadow;
		}
	}
}
