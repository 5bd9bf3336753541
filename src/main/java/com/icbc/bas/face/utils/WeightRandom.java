/*
 * Picks one value at random with a probability proportional to its weight, by walking a uniform
 * draw down the cumulative weights.
 */
package com.icbc.bas.face.utils;

import android.util.Pair;

import java.util.List;
import java.util.Random;

/**
 * 按权重随机选出一个值：每项(值, 权重)被选中的概率为 权重/权重总和。
 */
public class WeightRandom<K, V extends Number> {

	private static final Random RANDOM = new Random();

	private final List<Pair<K, V>> mItems;

	public WeightRandom(List<Pair<K, V>> items) {
		mItems = items;
	}

	public K random() {
		double total = 0;
		for (Pair<K, V> item : mItems) {
			total += item.second.doubleValue();
		}
		// With weights 1 and 3 the total is 4 and r falls in [0, 4). An r below 1 picks the first
		// value, and anything else picks the second, i.e. 25% and 75%.
		double r = RANDOM.nextDouble() * total;
		for (Pair<K, V> item : mItems) {
			r -= item.second.doubleValue();
			if (r < 0) {
				return item.first;
			}
		}
		// Reached only when rounding leaves r at or just above zero; an empty list throws here.
		return mItems.get(mItems.size() - 1).first;
	}
}
