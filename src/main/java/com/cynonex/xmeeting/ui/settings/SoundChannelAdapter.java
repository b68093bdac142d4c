/*
 * Builds the rows of the audio output picker: speaker first, then earpiece or headset, then a
 * Bluetooth row only when AudioRouteManager reports a Bluetooth device. Every label, device name
 * and selected icon is read from the AudioRouteManager singleton inside getView, so the list shows
 * the current routing only when it is redrawn.
 */
package com.cynonex.xmeeting.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.audio.AudioRouteManager;

/**
 *
 * 音频通道选择列表的适配器
 *
 */

public class SoundChannelAdapter extends BaseAdapter
{
    private Context context;

    public SoundChannelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // The count must match the positions handled in getView: 3 adds position 2 (Bluetooth),
        // and 2 keeps only the speaker and earpiece/headset rows.
        return AudioRouteManager.getInstance().hasBluetoothDevice() ? 3 : 2;
    }

    @Override
    public Object getItem(int position)
    {
        // No item objects exist, so callers identify a route by its position, which getItemId also
        // returns.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as is, so every field below is set again on each call.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.soundchannel_item, null);

        ImageView imageView = convertView.findViewById(R.id.channel_icon);
        TextView channelText = convertView.findViewById(R.id.channel_text);
        TextView channelName = convertView.findViewById(R.id.channel_name);

        int resId = R.string.voice_speaker;
        String name = "";
        switch (position)
        {
            case 0:
                resId = R.string.voice_speaker;
                name = "";
                break;
            case 1:
                resId = AudioRouteManager.getInstance().isHeadsetPlugged() ? R.string.headset : R.string.earpiece;
                name = "";
                break;
            case 2:
                resId = R.string.voice_bluetooth;
                name = AudioRouteManager.getInstance().getBluetoothDeviceName();
                break;
            default:
                break;
        }

        channelText.setText(resId);
        channelName.setText(name);

        // With speaker off and Bluetooth on, only row 2 is selected; with both off, row 1 is. If
        // speaker and Bluetooth are both on, rows 0 and 2 are selected. Both branches set the
        // state, because a recycled row keeps its old selection.
        if ((AudioRouteManager.getInstance().isSpeakerOn() && position == 0)
                || (!AudioRouteManager.getInstance().isBluetoothOn() && !AudioRouteManager.getInstance().isSpeakerOn() && position == 1)
                || (AudioRouteManager.getInstance().isBluetoothOn() && position == 2))
        {
            imageView.setSelected(true);
        } else
        {
            imageView.setSelected(false);
        }
        return convertView;
    }
}
