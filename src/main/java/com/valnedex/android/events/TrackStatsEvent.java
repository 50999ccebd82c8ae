package com.valnedex.android.events;

import com.valnedex.android.OrderService;

import java.util.HashSet;
import java.util.Set;

public class TrackStatsEvent {

	public String name;
	public int value;
	public OrderService.StatType statType;
	public Set<TrackStatsEvent> mergedStats;

	/**
     * @param name event name
	 * @param value event numeric value
	 * @param statType the type of statistics to count with
	 */
	public TrackStatsEvent(String name, int value, OrderService.StatType statType) {
		this.name = name;
		this.value = value;
		this.statType = statType;
	}

	/**
	 * A merged event leaves name, statType and value unset. mergedStats is always null at this
	 * point, so a fresh set is always created.
	 */
	public TrackStatsEvent(Set<TrackStatsEvent> statsEvents) {
		if (mergedStats == null) {
			mergedStats = new HashSet<TrackStatsEvent>();
		}
		// Copies the elements into the new set. Since equals is not overridden, duplicates are
		// dropped only by identity.
		mergedStats.addAll(statsEvents);
	}

	@Override
	public String toString() {
		return "TrackStatsEvent{" +
				"name='" + name + '\'' +
				", value=" + value +
				", statType=" + statType +
				'}';
	}
}
