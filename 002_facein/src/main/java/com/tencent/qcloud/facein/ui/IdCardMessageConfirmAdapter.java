/*
 * Backs a list of ID-card fields. Rows at positions 0 to 4 inflate an editable layout, and each
 * edit is written both into that row's ItemMessage and into the matching static field of
 * UserIdCardInfo. Later rows inflate a layout that shows only the key. Touching an editor records
 * its row in currentPosition, so that when the list rebuilds its rows getView gives focus back to
 * that editor with the cursor at the end and clears focus on the others.
 */
package com.tencent.qcloud.facein.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.facein.R;
import com.tencent.qcloud.facein.common.UserIdCardInfo;

import java.util.Calendar;
import java.util.List;

/**
 * Information list adapter.
 */

public class IdCardMessageConfirmAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ItemMessage> messages;
    /**
     * -1 means no editor has been touched yet, so no rebuilt row takes focus until a touch sets a
     * real index.
     */
    private int currentPosition = -1;
    public IdCardMessageConfirmAdapter(Context context, List<ItemMessage> messages) {
        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // Positions 0 to 4 map one-to-one onto the five UserIdCardInfo fields in afterTextChanged;
        // any higher position gets a key-only row.
        if (position <= 4) {
            // convertView is ignored, so every call inflates a fresh row and attaches new
            // listeners.
            view = inflater.inflate(R.layout.adaptor_id_card_message_layout1, null);
            TextView key = (TextView) view.findViewById(R.id.id_card_message_key);
            key.setText(messages.get(position).getKey());
            EditText value = (EditText) view.findViewById(R.id.id_card_message_value);
            // The tag carries the row index to the touch listener, which has no other way to learn
            // which row was touched.
            value.setTag(position);
            // The text is set before the watcher is added, so filling the row does not run
            // afterTextChanged.
            value.setText(messages.get(position).getValue());
            value.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    currentPosition = (int)v.getTag();
                    // Returning false leaves the touch to the EditText itself, so it still takes
                    // focus and places the cursor.
                    return false;
                }
            });
            value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // position is the value captured when this row was built, so typing in row 2,
                    // for example, updates UserIdCardInfo.addr and messages.get(2).
                    ItemMessage message = messages.get(position);
                    switch (position) {
                        case 0:
                            UserIdCardInfo.name = s.toString();
                            break;
                        case 1:
                            UserIdCardInfo.id = s.toString();
                            break;
                        case 2:
                            UserIdCardInfo.addr = s.toString();
                            break;
                        case 3:
                            UserIdCardInfo.authority = s.toString();
                            break;
                        case 4:
                            UserIdCardInfo.date = s.toString();
                            break;
                        default:
                            break;
                    }
                    // Keeps the model in step so that a rebuilt row shows the edited text and not
                    // the original value.
                    message.setValue(s.toString());
                }
            });
            if (currentPosition == position) {
                value.requestFocus();
                // Puts the cursor after the last character; for the text "abc" the selection index
                // is 3.
                value.setSelection(value.getText().length());
            } else {
                value.clearFocus();
            }
        } else {
            view = inflater.inflate(R.layout.adaptor_id_card_message_layout2, null);
            TextView key = (TextView) view.findViewById(R.id.id_card_message_key);
            key.setText(messages.get(position).getKey());
        }
        return view;
    }

    /**
     * Holds either a key and value pair or a key with a start and end Calendar, depending on the
     * constructor; the fields the other constructor would set stay null. getView reads only key
     * and value.
     */
    public static class ItemMessage {
        private String key;
        private String value;
        private Calendar start;
        private Calendar end;

        public ItemMessage(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public ItemMessage(String key, Calendar start, Calendar end) {
            this.key = key;
            this.start = start;
            this.end = end;
        }

        public Calendar getEnd() {
            return end;
        }

        public Calendar getStart() {
            return start;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setEnd(Calendar end) {
            this.end = end;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setStart(Calendar start) {
            this.start = start;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
