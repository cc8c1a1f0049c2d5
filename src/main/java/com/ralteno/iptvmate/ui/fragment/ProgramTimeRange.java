/*
 * Turns a start and an end date-time string into epoch seconds, plus a month-day label for the
 * start. If either string fails to parse, it falls back to zeros and an empty label.
 */
package com.ralteno.iptvmate.ui.fragment;

import java.text.ParseException;
import java.util.Date;

import com.ralteno.iptvmate.util2.AppUtil;

public final class ProgramTimeRange {
	public int startTime;
	public int endTime;
	public String text;

	public static ProgramTimeRange parseRange(String start, String end) {
		ProgramTimeRange tr = new ProgramTimeRange();

		try {
			Date start_date = AppUtil.parseDateTime(start);
			Date end_date = AppUtil.parseDateTime(end);
			// Milliseconds become whole seconds, so 1,500,000 ms gives 1500.
			tr.startTime = (int) (start_date.getTime() / 1000);
			tr.endTime = (int) (end_date.getTime() / 1000);
			tr.text = AppUtil.formatMonthDay(start_date);
		}
		catch (ParseException e) {
			tr.startTime = 0;
			tr.endTime = 0;
			tr.text = "";
		}

		return tr;
	}
}
