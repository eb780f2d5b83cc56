/*
 * Models a schedule's repeat rule as four constants, each holding its own mutable settings and
 * reporting them through getRepeatInfo and getRepeatInfo2. DAY keeps a RepeatTerm, WEEK a
 * RepeatDay, MON a week position and weekday or a day of month, and YEAR a month and a day. Setter
 * overloads a constant does not use throw UnsupportedOperationException, and the ones it uses
 * ignore null. Each constant is a single instance, so a value set on it is seen by every holder of
 * that constant.
 */
package com.alnelix.android.gw.tab.diary.data;

public enum DiaryRepeatType
{
	DAY("DAY")
	{
		// Starts as EVERYDAY, so getRepeatInfo gives "01" until another term is set.
		private RepeatTerm repeatTerm = RepeatTerm.EVERYDAY;

		@Override
		public String getRepeatInfo()
		{
			return repeatTerm.toString();
		}

		@Override
		public void setRepeatInfo(RepeatTerm value)
		{
			// A null term keeps the previous setting instead of clearing it.
			if(value == null)
			{
				return;
			}
			repeatTerm = value;
		}

		@Override
		public void setRepeatInfo(RepeatDay value)
		{
			// DAY accepts only a RepeatTerm; every other setter fails, so callers must pick the
			// overload that matches the constant.
			throw new UnsupportedOperationException();
		}

		@Override
		public void setRepeatInfo(RepeatWeek value)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void setRepeatInfo2(RepeatDay value)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void setRepeatInfo(RepeatMonth value)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void setRepeatInfo2(int value)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public String getRepeatInfo2()
		{
			// DAY has only one part, so the second part is always the empty string.
			return "";
		}

	},
	WEEK("WEEK")
	{
		// Starts as SUNDAY, so getRepeatInfo gives "01" until another weekday is set.
		private RepeatDay repeatDay = RepeatDay.SUNDAY;

		@Override
		public String getRepeatInfo()
		{
			return repeatDay.toString();
		}

		@Override
		public void setRepeatInfo(RepeatDay value)
		{
			if(value == null)
			{
				return;
			}

			repeatDay = value;
		}

		@Override
		public void setRepeatInfo(RepeatTerm value)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void setRepeatInfo(RepeatWeek value)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void setRepeatInfo2(RepeatDay value)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void setRepeatInfo(RepeatMonth value)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void setRepeatInfo2(int value)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public String getRepeatInfo2()
		{
			// WEEK has only one part, so the second part is always the empty string.
			return "";
		}

	},
	/**
	 * MON repeats on a day of the month, set through setRepeatInfo2(int) as YEAR does, or on a
	 * weekday: the week position through setRepeatInfo(RepeatWeek) and the weekday through
	 * setRepeatInfo2(RepeatDay), which drops the day. With a day, getRepeatInfo gives the day and
	 * getRepeatInfo2 is "".
	 */
	MON("MON")
	{
		// The defaults put MON in day-of-month mode on day 1, so getRepeatInfo starts as " 1" and
		// getRepeatInfo2 as "".
		private RepeatWeek repeatWeek = RepeatWeek.FIRST;
		private RepeatDay repeatDay = RepeatDay.SUNDAY;
		private int repeatDayOfMonth = 1;

		@Override
		public String getRepeatInfo()
		{
			// Day 15 gives "15" and day 5 gives " 5", padded with a space rather than a zero; at 0
			// the week's padded number is returned, such as " 1" for FIRST.
			return repeatDayOfMonth > 0 ? String.format("%2d", repeatDayOfMonth) : repeatWeek.toString();
		}

		@Override
		public String getRepeatInfo2()
		{
			return repeatDayOfMonth > 0 ? "" : repeatDay.toString();
		}

		@Override
		public void setRepeatInfo2(RepeatDay value)
		{
			if(value == null)
			{
				return;
			}

			repeatDay = value;
			// Zero is the marker for weekday mode, which both getters test with repeatDayOfMonth >
			// 0.
			repeatDayOfMonth = 0;
		}

		@Override
		public void setRepeatInfo(RepeatTerm value)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void setRepeatInfo(RepeatDay value)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void setRepeatInfo(RepeatWeek value)
		{
			if(value == null)
			{
				return;
			}

			// Setting the week alone does not clear the day of month, so the getters keep
			// reporting the day until setRepeatInfo2(RepeatDay) is called.
			repeatWeek = value;
		}

		@Override
		public void setRepeatInfo(RepeatMonth value)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void setRepeatInfo2(int value)
		{
			// Values outside 1..31, such as 0 or 32, are ignored. A valid value switches MON back
			// to day-of-month mode.
			if( 1 <= value && 31 >= value)
			{
				repeatDayOfMonth = value;
			}
		}

	},
	YEAR("YEAR")
	{
		private RepeatMonth repeatMonth = RepeatMonth.JANUARY;
		private int repeatDayOfMonth = 1;

		@Override
		public String getRepeatInfo()
		{
			return repeatMonth.toString();
		}

		@Override
		public String getRepeatInfo2()
		{
			// The day is padded to width 2, so day 7 gives " 7".
			return String.format("%2d", repeatDayOfMonth);
		}

		@Override
		public void setRepeatInfo(RepeatMonth value)
		{
			if(value == null)
			{
				return;
			}

			repeatMonth = value;
		}

		@Override
		public void setRepeatInfo2(int value)
		{
			// Only the range 1..31 is checked, and the month is not considered.
			if( 1 <= value && 31 >= value)
			{
				repeatDayOfMonth = value;
			}
		}

		@Override
		public void setRepeatInfo(RepeatTerm value)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void setRepeatInfo(RepeatDay value)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void setRepeatInfo(RepeatWeek value)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void setRepeatInfo2(RepeatDay value)
		{
			throw new UnsupportedOperationException();
		}

	},;
	/**
	 *
	 * 월 반복일을 지정하기 위한 Enum
	 *
	 *
	 */
	public enum RepeatMonth
	{
		/** 1월 */
		JANUARY(1),
		/** 2월 */
		FEBRUARY(2),
		/** 3월 */
		MARCH(3),
		/** 4월 */
		APRIL(4),
		/** 5월 */
		MAY(5),
		/** 6월 */
		JUNE(6),
		/** 7월 */
		JULY(7),
		/** 8월 */
		AUGUST(8),
		/** 9월 */
		SEPTEMBER(9),
		/** 10월 */
		OCTOBER(10),
		/** 11월 */
		NOVEMBER(11),
		/** 12월 */
		DECEMBER(12);

		private int val;

		private RepeatMonth(int val)
		{
			this.val = val;
		}

		public int getValue()
		{
			return val;
		}

		@Override
		public String toString()
		{
			// Pads to width 2 with a space, so MARCH gives " 3" and DECEMBER gives "12".
			return String.format("%2d", val);
		}

		/**
		 * Returns null for any value outside 1..12.
		 */
		public static RepeatMonth convertIntToRepeatMonth(int value)
		{
			for(RepeatMonth type : values())
			{
				if(value == type.getValue())
				{
					return type;
				}
			}
			return null;
		}
	}

	/**
	 *
	 * 월 마다 반복 시 주차 위치를 지정하기 위한 Enum
	 *
	 *
	 */
	public enum RepeatWeek
	{
		/** 첫째주 */
		FIRST(1),
		/** 둘째주 */
		SECOND(2),
		/** 셋째주 */
		THIRD(3),
		/** 넷째주 */
		FOURTH(4),
		/** 다섯째주 */
		FIFTH(5),
		/** 여섯째주 */
		SIXTH(6),;

		private int val;
		private RepeatWeek(int val)
		{
			this.val = val;
		}

		public int getValue()
		{
			return val;
		}

		@Override
		public String toString()
		{
			return String.format("%2d", val);
		}

		/**
		 * Returns null for any value outside 1..6.
		 */
		public static RepeatWeek convertIntToRepeatWeek(int value)
		{
			for(RepeatWeek type : values())
			{
				if(value == type.getValue())
				{
					return type;
				}
			}
			return null;
		}
	}

	/**
	 *
	 * 요일 반복 및 매월 반복 시 요일 지정을 위한 Enum
	 *
	 *
	 */
	public enum RepeatDay
	{
		/** 일요일 */
		SUNDAY("01"),
		/** 월요일 */
		MONDAY("02"),
		/** 화요일 */
		TUESDAY("03"),
		/** 수요일 */
		WEDNESDAY("04"),
		/** 목요일 */
		THURSDAY("05"),
		/** 금요일 */
		FRIDAY("06"),
		/** 토요일 */
		SATURDAY("07");

		private String val = null;
		private RepeatDay(String val)
		{
			this.val = val;
		}

		@Override
		public String toString()
		{
			return val;
		}

		/**
		 * Matches by code, so "03" gives TUESDAY; a null or unknown code gives null.
		 */
		public static RepeatDay convertStringToRepeatDay(String value)
		{
			for(RepeatDay type : values())
			{
				if(type.toString().equals(value))
				{
					return type;
				}
			}
			return null;
		}
	}

	/**
	 *
	 * 요일 반복 시 사용하는 기간, 매일 반복 시 사용하는 기간을 지정 하기 위한 Enum
	 *
	 *
	 */
	public enum RepeatTerm
	{
		/** 매일 */
		EVERYDAY("01"),
		/** 매 평일 */
		BETWEEN_MON_AND_FRI("02");

		private String val = null;
		private RepeatTerm(String val)
		{
			this.val = val;
		}

		@Override
		public String toString()
		{
			return val;
		}

		/**
		 * Matches by code, so "02" gives BETWEEN_MON_AND_FRI; anything else gives null.
		 */
		public static RepeatTerm convertStringToRepeatTerm(String value)
		{
			for(RepeatTerm type : values())
			{
				if(type.toString().equals(value))
				{
					return type;
				}
			}
			return null;
		}
	}

	private String val = null;

	private DiaryRepeatType(String val)
	{
		this.val = val;
	}

	public String getValue()
	{
		return this.val;
	}

	/**
	 * This overload, not Object.equals, compares the codes, and it throws if type is null.
	 */
	public boolean equals(DiaryRepeatType type)
	{
		return this.val.equals(type.getValue());
	}

	/**
	 * value must not be null, because equals is called on it; an unknown code gives null.
	 */
	public static DiaryRepeatType convertStringToRepeatType(String value)
	{
		for(DiaryRepeatType type : values())
		{
			if(value.equals(type.getValue()))
			{
				return type;
			}
		}
		return null;
	}

	/**
	 * Every constant implements these, and each throws from the overloads that do not fit it.
	 */
	public abstract String getRepeatInfo();
	public abstract String getRepeatInfo2();
	public abstract void setRepeatInfo(RepeatTerm value);
	public abstract void setRepeatInfo(RepeatDay value);
	public abstract void setRepeatInfo(RepeatWeek value);
	public abstract void setRepeatInfo(RepeatMonth value);
	public abstract void setRepeatInfo2(RepeatDay value);
	public abstract void setRepeatInfo2(int value);
}
