// Stand-in for vehicle-keyboard-android's InputView (com.parkingwang.keyboard, not served on Maven Central), with the app's setmClickOnTab.
package com.parkingwang.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A plate number as a row of field buttons: 7, or 8 for a new-energy plate. One field is
 * selected at a time (it shows "_" when empty) and takes the next key.
 */
public class InputView extends LinearLayout {
    private final Button[] mFields = new Button[8];
    private int mCount = 7;
    private int mSelected;
    private ClickOnTab mClickOnTab;
    private Runnable mOnFieldSelected;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < mFields.length; i++) {
            final int index = i;
            final Button field = new Button(context);
            field.setMinWidth(0);
            field.setMinimumWidth(0);
            field.setPadding(0, 0, 0, 0);
            field.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (mClickOnTab != null) {
                        mClickOnTab.onTab(field);
                    }
                }
            });
            mFields[i] = field;
            addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        mFields[7].setVisibility(GONE);
    }

    public void performFirstFieldView() {
        select(0);
    }

    public void setmClickOnTab(ClickOnTab clickOnTab) {
        mClickOnTab = clickOnTab;
    }

    /**
     * Runs whenever a field becomes the selected one.
     */
    public void setOnFieldSelected(Runnable onFieldSelected) {
        mOnFieldSelected = onFieldSelected;
    }

    public int getSelectedIndex() {
        return mSelected;
    }

    /**
     * The characters of the visible fields, in order.
     */
    public String getNumber() {
        StringBuilder number = new StringBuilder();
        for (int i = 0; i < mCount; i++) {
            number.append(mFields[i].getText());
        }
        return number.toString();
    }

    /**
     * Fills the selected field and moves on to the next one, if any.
     */
    public void input(String key) {
        mFields[mSelected].setText(key);
        if (mSelected < mCount - 1) {
            select(mSelected + 1);
        }
    }

    /**
     * Clears the selected field, or, when it is empty, steps back and clears the one before.
     */
    public void delete() {
        if (mFields[mSelected].length() == 0 && mSelected > 0) {
            select(mSelected - 1);
        }
        mFields[mSelected].setText("");
    }

    /**
     * Shows the eighth field for a new-energy plate; hides and clears it otherwise.
     */
    public void setNewEnergy(boolean newEnergy) {
        mCount = newEnergy ? 8 : 7;
        mFields[7].setVisibility(newEnergy ? VISIBLE : GONE);
        if (!newEnergy) {
            mFields[7].setText("");
            if (mSelected == 7) {
                select(6);
            }
        }
    }

    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < mFields.length; i++) {
            mFields[i].setSelected(i == index);
            mFields[i].setHint(i == index ? "_" : null);
        }
        if (mOnFieldSelected != null) {
            mOnFieldSelected.run();
        }
    }

    /**
     * Told which field button was tapped.
     */
    public interface ClickOnTab {
        void onTab(Button tab);
    }
}
