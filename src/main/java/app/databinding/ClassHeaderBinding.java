/*
 * Keeps a class header layout in step with a ClassHeaderViewModel. It captures the views, observes
 * ten LiveData sources of the model, and writes their values into text and flag calls on those
 * views. A new model, invalidateAll, or a change from any observed LiveData only ORs a bit into
 * mDirtyFlags and requests a rebind. executeBindings later snapshots and clears those bits and
 * redoes only the work their masks select. Bits 0x1 through 0x200 stand for observer slots 0 to 9,
 * 0x400 for a new model and 0x800 for a full invalidation, and every block mask includes the last
 * two so either one refreshes everything. Bits above 0xfff live only in the local copy inside
 * executeBindings, where they record which branch a value took.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.weldaza.fma.feature.book.BookableState;
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassHeaderViewModel;
import com.weldaza.luckypunch36601.R;
import util.AccessibilityUtils;

public class ClassHeaderBinding extends ClassHeaderBindingBase  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views listed here are found by resource id rather than by binding tag, and the number is
        // their index in the bindings array: the info row at 12, the pills layout at 13 and the
        // post-booking actions at 14, matching the casts in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.class_info_row, 12);
        sViewsWithIds.put(R.id.pills_layout, 13);
        sViewsWithIds.put(R.id.post_booking_actions, 14);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Starts with every bit set so the binding counts as pending before the constructor's
     * invalidateAll narrows it to 0x800; it is only read or written inside synchronized blocks on
     * this.
     */
    private long mDirtyFlags = -1L;
    public ClassHeaderBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root into a 15-slot array, one entry per captured view, which the
        // private constructor casts into the base class fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ClassHeaderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the number of LiveData observer slots; it matches localFieldId 0 to 9 in
        // onFieldChange and the slots passed to updateLiveDataRegistration.
        super(bindingComponent, root, 10
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.compose.ui.platform.ComposeView) bindings[11]
            , (androidx.compose.ui.platform.ComposeView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.compose.ui.platform.ComposeView) bindings[14]
            , (android.widget.TextView) bindings[6]
            );
        // Views captured by tag have the tag cleared once held; the three id-mapped views at
        // indices 12 to 14 are not touched.
        this.classTime.setTag(null);
        this.classDate.setTag(null);
        this.classTitle.setTag(null);
        this.classRoom.setTag(null);
        this.classRoomInline.setTag(null);
        this.itemStateView.setTag(null);
        this.detailStateView.setTag(null);
        this.enrollmentTime.setTag(null);
        this.paymentFlagLabel.setTag(null);
        this.paymentFlagMessage.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.roomLabel.setTag(null);
        // Tags the root with this binding, then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Overwrites rather than ORs, because 0x800 alone falls inside every block mask in
        // executeBindings, so the next pass rereads all ten sources.
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one from an observer change, means executeBindings still has
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 15 is accepted; false for any other id tells the caller this binding
        // has no such variable.
        if (15 == variableId) {
            setViewModel((com.weldaza.fma.feature.book.presentation.viewmodel.ClassHeaderViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.weldaza.fma.feature.book.presentation.viewmodel.ClassHeaderViewModel ViewModel) {
        // The field is written before the bit is set so the pending bind reads the new model. Bit
        // 0x400 is in every block mask, so a new model, or null, rereads all sources and
        // re-registers each observer slot against that model's LiveData.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatch goes by observer slot, not by handler name. Slot 2 carries the room LiveData
        // but goes to onDateChanged, slot 3 (date) to onTimeChanged, slot 5 (time) to
        // onRoomChanged, slot 6 (date flag) to onPaymentFlagChanged and slot 7 (enrollment time)
        // to onTbdFlagChanged. What counts is the bit each handler sets, which always equals 1
        // shifted left by the slot.
        switch (localFieldId) {
            case 0 :
                return onFirstFlagChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onSecondFlagChanged((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onDateChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onTimeChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onItemChanged((androidx.lifecycle.MediatorLiveData<com.weldaza.fma.feature.book.BookableState>) object, fieldId);
            case 5 :
                return onRoomChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onPaymentFlagChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onTbdFlagChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onDetailChanged((androidx.lifecycle.MediatorLiveData<com.weldaza.fma.feature.book.BookableState>) object, fieldId);
            case 9 :
                return onTitleChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 holds the payment flag LiveData. A change with fieldId 0 marks 0x1, which selects the
     * 0xc01 blocks; any other fieldId is ignored and returns false.
     */
    private boolean onFirstFlagChanged(androidx.lifecycle.LiveData<java.lang.Boolean> LiveDataFirstFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, the room flag; 0x2 falls inside both 0xc02 and 0xc03, so the room label and both
     * room text flags are recomputed.
     */
    private boolean onSecondFlagChanged(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> MediatorLiveDataSecondFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, item state; 0x10 reruns only its non-null check.
     */
    private boolean onItemChanged(androidx.lifecycle.MediatorLiveData<com.weldaza.fma.feature.book.BookableState> MediatorLiveDataItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, the enrollment time text; 0x80 rereads it and redoes the TBD check.
     */
    private boolean onTbdFlagChanged(androidx.lifecycle.LiveData<java.lang.String> LiveDataTbdFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8, detail state; 0x100 selects the 0xd00 block.
     */
    private boolean onDetailChanged(androidx.lifecycle.MediatorLiveData<com.weldaza.fma.feature.book.BookableState> MediatorLiveDataDetail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 carries the time text; 0x20 reruns the classTime setText.
     */
    private boolean onRoomChanged(androidx.lifecycle.LiveData<java.lang.String> LiveDataRoom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 carries the date text; 0x8 reruns the classDate setText.
     */
    private boolean onTimeChanged(androidx.lifecycle.LiveData<java.lang.String> LiveDataTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9, the title; 0x200 selects the 0xe00 block.
     */
    private boolean onTitleChanged(androidx.lifecycle.LiveData<java.lang.String> LiveDataTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 carries the room text; 0x4 reformats both room strings.
     */
    private boolean onDateChanged(androidx.lifecycle.LiveData<java.lang.String> LiveDataDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 carries the date flag; 0x40 reruns its null check and the classDate flag call.
     */
    private boolean onPaymentFlagChanged(androidx.lifecycle.LiveData<java.lang.Boolean> LiveDataPaymentFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in three passes: read each source whose mask is dirty, derive texts and booleans, then
     * write to views under the same masks. A view outside this pass's masks keeps its last value.
     */
    @Override
    protected void executeBindings() {
        // The snapshot and clear happen under the lock, so a change that arrives while views are
        // being written sets a fresh bit and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ClassHeaderViewModel viewModel = mViewModel;
        LiveData<java.lang.Boolean> paymentFlagData = null;
        java.lang.Boolean paymentFlagValue = null;
        boolean paymentFlag = false;
        java.lang.Boolean roomVisibleValue = null;
        boolean roomVisibleIsNull = false;
        boolean roomVisible = false;
        java.lang.String roomText = null;
        java.lang.String roomInlineText = null;
        java.lang.String dateText = null;
        boolean itemStateIsNotNull = false;
        java.lang.String timeText = null;
        java.lang.Boolean dateVisibleValue = null;
        boolean dateVisibleIsNull = false;
        java.lang.String enrollmentTimeText = null;
        boolean enrollmentTimeIsTbd = false;
        boolean detailStateIsNotNull = false;
        java.lang.String titleText = null;

        // 0xfff covers every bit the setters and observers can raise; with none set, all reads are
        // skipped.
        if ((dirtyFlags & 0xfffL) != 0) {

            // 0xc01 is the payment slot bit 0x1 plus 0x400 and 0x800. Each block below follows the
            // same pattern with its own slot bit.
            if ((dirtyFlags & 0xc01L) != 0) {
                if (viewModel != null) {
                    // read viewModel.paymentFlag
                    paymentFlagData = viewModel.getPaymentFlag();
                }
                // Registering on every read keeps slot 0 bound to the current model's LiveData, so
                // its later value changes come back through onFieldChange.
                updateLiveDataRegistration(0, paymentFlagData);

                if (paymentFlagData != null) {
                    paymentFlagValue = paymentFlagData.getValue();
                }
                // safeUnbox turns a null value into false, so a missing payment flag counts as
                // off.
                paymentFlag = ViewDataBinding.safeUnbox(paymentFlagValue);
                if ((dirtyFlags & 0xc01L) != 0) {
                    // 0x800000 records that the flag is on, which later selects the drawable load.
                    if (paymentFlag) {
                        dirtyFlags |= 0x800000L;
                    }
                    else {
                        dirtyFlags |= 0x400000L;
                    }
                }
            }

            // The room flag is read when either the payment bit or the room bit is dirty (mask
            // 0xc03), because both room text flags below depend on both values.
            if ((dirtyFlags & 0xc03L) != 0) {
                LiveData<java.lang.Boolean> roomVisibleData = null;
                if (viewModel != null) {
                    // read viewModel.roomVisible
                    roomVisibleData = viewModel.getRoomVisible();
                }
                updateLiveDataRegistration(1, roomVisibleData);

                if (roomVisibleData != null) {
                    roomVisibleValue = roomVisibleData.getValue();
                }

                // The raw Boolean's null state is kept apart because the room label uses the value
                // itself and must not unbox a null.
                if ((dirtyFlags & 0xc02L) != 0) {
                    roomVisibleIsNull = roomVisibleValue == null;
                    if ((dirtyFlags & 0xc02L) != 0) {
                        if (roomVisibleIsNull) {
                            dirtyFlags |= 0x2000L;
                        }
                        else {
                            dirtyFlags |= 0x1000L;
                        }
                    }
                }

                roomVisible = ViewDataBinding.safeUnbox(roomVisibleValue);
                if ((dirtyFlags & 0xc03L) != 0) {
                    // 0x88000 sets both 0x8000 and 0x80000, and 0x80000 opens the later block that
                    // reads the payment flag, so the room text flags can be derived even when only
                    // slot 1 changed. Example: room flag true and payment false gives the plain
                    // room view true and the inline one false; payment true swaps them; room flag
                    // false gives false to both.
                    if (roomVisible) {
                        dirtyFlags |= 0x88000L;
                    }
                    else {
                        dirtyFlags |= 0x44000L;
                    }
                }
            }

            if ((dirtyFlags & 0xc04L) != 0) {
                LiveData<java.lang.String> roomData = null;
                if (viewModel != null) {
                    // read viewModel.room
                    roomData = viewModel.getRoom();
                }
                updateLiveDataRegistration(2, roomData);

                java.lang.String room = null;
                if (roomData != null) {
                    room = roomData.getValue();
                }
                // Both room views get the same class_room string formatted with the room value,
                // each resolved through its own view's resources.
                roomInlineText = this.classRoomInline.getResources().getString(R.string.class_room, room);
                roomText = this.classRoom.getResources().getString(R.string.class_room, room);
            }

            if ((dirtyFlags & 0xc08L) != 0) {
                LiveData<java.lang.String> date = null;
                if (viewModel != null) {
                    // read viewModel.date
                    date = viewModel.getDate();
                }
                updateLiveDataRegistration(3, date);

                if (date != null) {
                    dateText = date.getValue();
                }
            }

            if ((dirtyFlags & 0xc10L) != 0) {
                LiveData<BookableState> itemState = null;
                if (viewModel != null) {
                    // read viewModel.itemState
                    itemState = viewModel.getItemState();
                }
                updateLiveDataRegistration(4, itemState);

                // True only when the LiveData exists and holds a non-null state; the state's
                // content is not inspected.
                itemStateIsNotNull = (itemState != null ? itemState.getValue() : null) != null;
            }

            if ((dirtyFlags & 0xc20L) != 0) {
                LiveData<java.lang.String> time = null;
                if (viewModel != null) {
                    // read viewModel.time
                    time = viewModel.getTime();
                }
                updateLiveDataRegistration(5, time);

                if (time != null) {
                    timeText = time.getValue();
                }
            }

            if ((dirtyFlags & 0xc40L) != 0) {
                LiveData<java.lang.Boolean> dateVisible = null;
                if (viewModel != null) {
                    // read viewModel.dateVisible
                    dateVisible = viewModel.getDateVisible();
                }
                updateLiveDataRegistration(6, dateVisible);

                if (dateVisible != null) {
                    dateVisibleValue = dateVisible.getValue();
                }
                // Kept so the date flag is unboxed further down only when the value is non-null.
                dateVisibleIsNull = dateVisibleValue == null;
                if ((dirtyFlags & 0xc40L) != 0) {
                    if (dateVisibleIsNull) {
                        dirtyFlags |= 0x200000L;
                    }
                    else {
                        dirtyFlags |= 0x100000L;
                    }
                }
            }

            if ((dirtyFlags & 0xc80L) != 0) {
                LiveData<java.lang.String> enrollmentTimeData = null;
                if (viewModel != null) {
                    // read viewModel.enrollmentTime
                    enrollmentTimeData = viewModel.getEnrollmentTime();
                }
                updateLiveDataRegistration(7, enrollmentTimeData);

                if (enrollmentTimeData != null) {
                    enrollmentTimeText = enrollmentTimeData.getValue();
                }
                // reference comparison with the "TBD" literal
                enrollmentTimeIsTbd = enrollmentTimeText == "TBD";
                if ((dirtyFlags & 0xc80L) != 0) {
                    if (enrollmentTimeIsTbd) {
                        dirtyFlags |= 0x20000L;
                    }
                    else {
                        dirtyFlags |= 0x10000L;
                    }
                }
            }

            // 0xd00 is the detail slot bit 0x100 plus the two full-refresh bits; it uses the same
            // non-null check as the item state.
            if ((dirtyFlags & 0xd00L) != 0) {
                LiveData<BookableState> detailState = null;
                if (viewModel != null) {
                    // read viewModel.detailState
                    detailState = viewModel.getDetailState();
                }
                updateLiveDataRegistration(8, detailState);

                detailStateIsNotNull = (detailState != null ? detailState.getValue() : null) != null;
            }

            if ((dirtyFlags & 0xe00L) != 0) {
                LiveData<java.lang.String> title = null;
                if (viewModel != null) {
                    // read viewModel.title
                    title = viewModel.getTitle();
                }
                updateLiveDataRegistration(9, title);

                if (title != null) {
                    titleText = title.getValue();
                }
            }
        }

        // Stays false unless the 0x80000 branch below runs, which needs the room flag on.
        boolean roomVisibleWithoutPaymentFlag = false;
        // Reached only when the room flag was true in this pass. If slot 1 alone changed, the
        // 0xc01 block did not run, so the payment flag is read and registered here.
        if ((dirtyFlags & 0x88000L) != 0) {
            if (viewModel != null) {
                // read viewModel.paymentFlag
                paymentFlagData = viewModel.getPaymentFlag();
            }
            updateLiveDataRegistration(0, paymentFlagData);

            if (paymentFlagData != null) {
                paymentFlagValue = paymentFlagData.getValue();
            }
            paymentFlag = ViewDataBinding.safeUnbox(paymentFlagValue);
            if ((dirtyFlags & 0xc01L) != 0) {
                if (paymentFlag) {
                    dirtyFlags |= 0x800000L;
                }
                else {
                    dirtyFlags |= 0x400000L;
                }
            }
            // The plain room view is flagged when the room is shown and the payment flag is off.
            if ((dirtyFlags & 0x80000L) != 0) {
                roomVisibleWithoutPaymentFlag = !paymentFlag;
            }
        }

        // The label takes the room flag as is. A null value leaves it false instead of throwing on
        // unboxing.
        boolean roomLabelVisible = false;
        if ((dirtyFlags & 0xc02L) != 0 && !roomVisibleIsNull) {
            roomLabelVisible = roomVisibleValue;
        }

        // A value that passes the TBD check is replaced by the enrollment_time_tbd string, and
        // other values pass through unchanged. Outside the 0xc80 mask the text is cleared, which
        // has no effect because the setText below uses the same mask.
        if ((dirtyFlags & 0xc80L) != 0) {
            if (enrollmentTimeIsTbd) {
                enrollmentTimeText = this.enrollmentTime.getResources().getString(R.string.enrollment_time_tbd);
            }
        }
        else {
            enrollmentTimeText = null;
        }

        // A null date flag stays false; booleanValue is only called on a non-null value.
        boolean dateVisible = false;
        if ((dirtyFlags & 0xc40L) != 0 && !dateVisibleIsNull) {
            dateVisible = dateVisibleValue.booleanValue();
        }

        // The inline room view needs both flags on. When the room flag is off, the plain view's
        // flag is forced to false, overriding the payment branch. Without the 0xc03 bits neither
        // value is written, so both are reset.
        boolean roomVisibleWithPaymentFlag = false;
        if ((dirtyFlags & 0xc03L) != 0) {
            roomVisibleWithPaymentFlag = roomVisible ? paymentFlag : false;
            if (!roomVisible) {
                roomVisibleWithoutPaymentFlag = false;
            }
        }
        else {
            roomVisibleWithoutPaymentFlag = false;
        }

        // The drawable is loaded only when the payment flag was on in this pass; the resource id
        // comes from the model.
        Drawable paymentFlagDrawable = null;
        if ((dirtyFlags & 0x800000L) != 0) {
            // read viewModel.paymentFlagDrawableResId
            int paymentFlagDrawableResId = viewModel != null ? viewModel.getPaymentFlagDrawableResId() : 0;
            paymentFlagDrawable = getRoot().getContext().getDrawable(paymentFlagDrawableResId);
        }
        // Clears the drawable whenever the flag is off or the payment bits are clean, so an off
        // flag binds a null start drawable.
        if ((dirtyFlags & 0xc01L) == 0 || !paymentFlag) {
            paymentFlagDrawable = null;
        }

        // Each write is guarded by the same mask that read its data above.
        if ((dirtyFlags & 0xc20L) != 0) {
            TextViewBindingAdapter.setText(this.classTime, timeText);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            TextViewBindingAdapter.setText(this.classDate, dateText);
        }
        if ((dirtyFlags & 0xc40L) != 0) {
            AccessibilityUtils.applyFlag(this.classDate, dateVisible);
        }
        if ((dirtyFlags & 0xe00L) != 0) {
            TextViewBindingAdapter.setText(this.classTitle, titleText);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            TextViewBindingAdapter.setText(this.classRoom, roomText);
            TextViewBindingAdapter.setText(this.classRoomInline, roomInlineText);
        }
        if ((dirtyFlags & 0xc03L) != 0) {
            // When the room is shown, exactly one of the two room views gets true, chosen by the
            // payment flag; both get false when it is not shown.
            AccessibilityUtils.applyFlag(this.classRoom, roomVisibleWithoutPaymentFlag);
            AccessibilityUtils.applyFlag(this.classRoomInline, roomVisibleWithPaymentFlag);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            AccessibilityUtils.applyFlag(this.itemStateView, itemStateIsNotNull);
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            AccessibilityUtils.applyFlag(this.detailStateView, detailStateIsNotNull);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            TextViewBindingAdapter.setText(this.enrollmentTime, enrollmentTimeText);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            // The payment label's start drawable and the flags on both payment views all follow
            // slot 0. The raw Boolean, which may be null, is what goes to applyFlag.
            TextViewBindingAdapter.setDrawableStart(this.paymentFlagLabel, paymentFlagDrawable);
            AccessibilityUtils.applyFlag(this.paymentFlagLabel, paymentFlagValue);
            AccessibilityUtils.applyFlag(this.paymentFlagMessage, paymentFlagValue);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            AccessibilityUtils.applyFlag(this.roomLabel, roomLabelVisible);
        }
    }
}
