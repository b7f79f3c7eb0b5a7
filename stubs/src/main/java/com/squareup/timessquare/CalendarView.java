/*
 * Stand-in for com.squareup.timessquare.CalendarView, written from this app's three callers (not
 * the published times-square API, which has no such class): one month as a grid with previous and
 * next buttons. markDatesOfMonth marks dates with their prices; each day cell is tagged with its
 * date as "yyyy-MM-dd".
 */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CalendarView extends LinearLayout {
    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    public interface OnMonthChangedListener {
        void onChangedToPreMonth(Date dateOfMonth);

        void onChangedToNextMonth(Date dateOfMonth);
    }

    private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
    private static final int MARKED = 0xFFFFE0B2;
    private static final int SELECTED = 0xFF1E88E5;
    private static final int DISABLED = 0xFFBDBDBD;

    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final Calendar month = Calendar.getInstance();
    private final Map<String, String> prices = new HashMap<String, String>();
    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private boolean markedOnly;
    private String selected;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);
        LinearLayout header = row();
        TextView previous = cell("<");
        title = cell("");
        TextView next = cell(">");
        previous.setOnClickListener(v -> changeMonth(-1));
        next.setOnClickListener(v -> changeMonth(1));
        header.addView(previous, weight(1));
        header.addView(title, weight(5));
        header.addView(next, weight(1));
        addView(header);
        LinearLayout week = row();
        for (String day : WEEK) {
            week.addView(cell(day), weight(1));
        }
        addView(week);
        for (int r = 0; r < 6; r++) {
            LinearLayout line = row();
            for (int c = 0; c < 7; c++) {
                TextView day = cell("");
                day.setOnClickListener(v -> pick((String) v.getTag()));
                cells[r * 7 + c] = day;
                line.addView(day, weight(1));
            }
            addView(line);
        }
        render();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    /**
     * Marks the dates of dates ({date "yyyy-MM-dd", price}) that fall in year / month (0 = January)
     * with their prices. clearSelection drops the picked date; markedOnly lets only marked dates be
     * picked.
     */
    public void markDatesOfMonth(int year, int month, boolean clearSelection, boolean markedOnly,
            List<String[]> dates) {
        String prefix = String.format(Locale.US, "%04d-%02d-", year, month + 1);
        for (String[] date : dates) {
            if (date[0].startsWith(prefix)) {
                prices.put(date[0], date[1]);
            }
        }
        if (clearSelection) {
            selected = null;
        }
        this.markedOnly = markedOnly;
        render();
    }

    private void changeMonth(int step) {
        month.add(Calendar.MONTH, step);
        render();
        if (monthListener != null) {
            if (step < 0) {
                monthListener.onChangedToPreMonth(month.getTime());
            } else {
                monthListener.onChangedToNextMonth(month.getTime());
            }
        }
    }

    private void pick(String day) {
        if (day == null || (markedOnly && !prices.containsKey(day))) {
            return;
        }
        boolean unselect = day.equals(selected);
        selected = unselect ? null : day;
        render();
        if (dateListener != null) {
            try {
                Date date = dayFormat.parse(day);
                if (unselect) {
                    dateListener.onDateUnselected(date);
                } else {
                    dateListener.onDateSelected(date);
                }
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void render() {
        title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        Calendar day = (Calendar) month.clone();
        int first = day.get(Calendar.DAY_OF_WEEK) - 1;
        int length = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int number = i - first + 1;
            if (number < 1 || number > length) {
                cell.setTag(null);
                cell.setText("");
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            day.set(Calendar.DAY_OF_MONTH, number);
            String key = dayFormat.format(day.getTime());
            String price = prices.get(key);
            cell.setTag(key);
            cell.setText(price == null ? String.valueOf(number) : number + "\n¥" + price);
            boolean isSelected = key.equals(selected);
            cell.setBackgroundColor(isSelected ? SELECTED : price != null ? MARKED : Color.TRANSPARENT);
            cell.setTextColor(isSelected ? Color.WHITE
                    : markedOnly && price == null ? DISABLED : Color.DKGRAY);
        }
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, pad, 0, pad);
        cell.setTextColor(Color.DKGRAY);
        cell.setText(text);
        return cell;
    }

    private static LayoutParams weight(float weight) {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight);
    }
}
