package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import com.galrelor.domain.ClassTypeObject;
import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.ClassSchedule;

import java.text.DateFormat;
import java.util.Date;

/**
 * The header of a purchase made to book something: the class, appointment or enrollment's name
 * over when it is and with whom.
 */
public class BookAndBuyHeader extends LinearLayout {
    private TextView titleText;
    private TextView detailText;

    public BookAndBuyHeader(Context context) {
        super(context);
    }

    public BookAndBuyHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the two lines once; later calls keep them. */
    public void inflate() {
        if (titleText != null) {
            return;
        }
        setOrientation(VERTICAL);
        titleText = new TextView(getContext());
        TextViewCompat.setTextAppearance(titleText, androidx.appcompat.R.style.TextAppearance_AppCompat_Title);
        detailText = new TextView(getContext());
        addView(titleText);
        addView(detailText);
    }

    public void initWithClass(ClassTypeObject classObject) {
        String when = classObject.getStartDateTime() == null ? null : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date.from(classObject.getStartDateTime().toInstant()));
        bind(classObject.getName(), when, classObject.getStaff() == null ? null : classObject.getStaff().getFullName());
    }

    public void initWithAppointment(Appointment appointment) {
        String when = appointment.getStartDateTime() == null ? null : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(appointment.getStartDateTime());
        bind(appointment.getSessionType() == null ? null : appointment.getSessionType().getName(), when, null);
    }

    public void initWithEnrollment(ClassSchedule enrollment) {
        bind(enrollment.getName(), null, null);
    }

    private void bind(String title, String when, String staffName) {
        inflate();
        titleText.setText(title);
        StringBuilder detail = new StringBuilder();
        if (when != null) {
            detail.append(when);
        }
        if (staffName != null) {
            detail.append(detail.length() > 0 ? " · " : "").append(staffName);
        }
        detailText.setText(detail);
        detailText.setVisibility(detail.length() > 0 ? VISIBLE : GONE);
    }
}
