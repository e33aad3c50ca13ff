package com.calnolio.changeevent.example;

import com.calnolio.changeevent.database.model.ChangeEventSearchConfigSimpleTableReportCreator.ChangeEventSearchConfig;

import java.util.Collection;

import ln.base_data.time.interval.DateInterval;

/**
 * The criteria of a change event search; a null criterion filters nothing.
 */
public record SearchConfig(short[] getCategories, long[] getContextOIDs, DateInterval getDateInterval, Collection<Long> getUserOIDs)
        implements ChangeEventSearchConfig {
}
