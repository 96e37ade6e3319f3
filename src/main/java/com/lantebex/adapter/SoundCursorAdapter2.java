/*
 * Shows sound rows from a database cursor in a list and turns clicks on a row's buttons into
 * playback, settings, help and favourite actions. The cursor handling follows CursorAdapter:
 * initialize registers two observers on the cursor, swapCursor moves them to a new cursor, and the
 * observers flip dataValid and notify the list. Subclasses supply newView and bindView, and
 * getView calls both and then fills the row's time, icon, buttons, category colour and favourite
 * icon from the cursor and from MyApplication.dbHelper. Playback state lives in static
 * MyApplication fields shared across both tabs, and PlayClickListener changes them and then starts
 * Mp3PlayerService with an action code. The stop and switch paths reuse the button and time text
 * that markPlaying saved on the earlier start, so a start must come before them.
 */
package com.lantebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantebex.guzhengmusic.R;
import com.lantebex.myapp.MyApplication;
import com.lantebex.myapp.SoundDbHelper;
import com.lantebex.mydialog.SoundHelpDialogFragment;
import com.lantebex.myservice.Mp3PlayerService;

public abstract class SoundCursorAdapter2 extends BaseAdapter implements Filterable, CursorFilter.FilterCursorSource {

    /**
     * False when there is no cursor or the cursor reported invalidation; while false getCount
     * returns 0, getItem returns null and getView throws.
     */
    protected boolean dataValid;
    /**
     * Set from FLAG_AUTO_REQUERY in initialize; requeryIfNeeded does nothing unless it is true.
     */
    protected boolean autoRequery;

    protected Cursor cursor;

    protected Context context;

    /**
     * Index of the "_id" column in the current cursor, or -1 when there is none; getItemId reads
     * it.
     */
    protected int rowIdColumn;

    /**
     * Null when the register flag was not passed to initialize, which is why every register and
     * unregister call checks for null first.
     */
    protected ContentChangeObserver contentObserver;
    protected DataSetObserver dataSetObserver;
    /**
     * Created on the first getFilter call and reused after that.
     */
    protected CursorFilter cursorFilter;
    /**
     * No setter is shown, so it stays null here and runFilterQuery returns the current cursor
     * unchanged.
     */
    protected FilterQueryProvider filterQueryProvider;

    /**
     * One listener instance of each kind serves every row, and the row a click belongs to is read
     * from the clicked view's tag.
     */
    private PlayClickListener playListener;
    private SettingClickListener settingListener;
    private HelpClickListener helpListener;
    private FavoriteClickListener removeListener;
    private EmptyClickListener nameListener;
    /**
     * Scratch values that getView and its helpers overwrite for each row, so they only describe
     * the row bound most recently.
     */
    private int categoryValue = 0;
    private String timeText = "";
    private int durationMs = 0;
    /**
     * Boxed Integer; comparisons with the int fields in MyApplication unbox it.
     */
    private Integer currentId = 0;
    private int lastRowId = 0;
    /**
     * Loaded once from colour resources in initialize. Rows use the normal colour normally and the
     * queue colour while their sound plays or counts down.
     */
    private int normalRowColor = 0;
    private int queueRowColor = 0;
    /**
     * Each helper looks these views up again for every row, so they point into whichever row was
     * bound last.
     */
    private TextView timeView, nameView, categoryView;
    private ImageView iconView, playView, helpView, settingView, removeView;

    @Deprecated
    public SoundCursorAdapter2(Context context, Cursor c) {
        // The listeners are created before initialize, which needs a non-null context because it
        // reads colour resources.
        this.playListener = new PlayClickListener();
        this.settingListener = new SettingClickListener();
        this.helpListener = new HelpClickListener();
        this.removeListener = new FavoriteClickListener();
        this.nameListener = new EmptyClickListener();
        initialize(context, c, CursorAdapter.FLAG_AUTO_REQUERY);
    }

    /**
     * Passes the code as the int extra "action". The codes sent here are 1 to start, 4 then 0 to
     * stop, and 4 then 1 to switch sounds.
     */
    private void sendServiceAction(int action) {
        Intent serviceIntent = new Intent(context, Mp3PlayerService.class);
        serviceIntent.putExtra("action", action);
        context.startService(serviceIntent);
    }

    /**
     * Mode 0 colours the playing sound's rows, mode 1 the last played sound's rows (one per tab).
     * Any other mode does nothing.
     */
    private void setRowBackground(int mode, int color) {
        if (mode == 0) {
            if (MyApplication.playingFavoriteRow != null) {
                MyApplication.playingFavoriteRow.setBackgroundColor(color);
            }
            if (MyApplication.playingAllSoundsRow != null) {
                MyApplication.playingAllSoundsRow.setBackgroundColor(color);
            }
        }
        if (mode == 1) {
            if (MyApplication.lastFavoriteRow != null) {
                MyApplication.lastFavoriteRow.setBackgroundColor(color);
            }
            if (MyApplication.lastAllSoundsRow != null) {
                MyApplication.lastAllSoundsRow.setBackgroundColor(color);
            }
        }
    }

    /**
     * Points the last played row, for the current tab, at the row just started, so a later
     * switch can reset it. The clicked button, its time text and the formatted full duration are
     * stored for restoring when playback stops.
     */
    private void markPlaying(int id, View view) {
        // Tab 0 uses the favourites row fields and any other tab uses the All Sounds fields, here
        // and below.
        if (MyApplication.currentTabIndex == 0) {
            MyApplication.lastFavoriteRow = MyApplication.playingFavoriteRow;
        } else {
            MyApplication.lastAllSoundsRow = MyApplication.playingAllSoundsRow;
        }
        MyApplication.playingPlayButton = (ImageView) view;
        if (MyApplication.currentTabIndex == 0) {
            // playingFavoriteRow must be non-null here; PlayClickListener sets it from the clicked
            // button just before calling markPlaying.
            MyApplication.playingTimeText = (TextView) MyApplication.playingFavoriteRow.findViewById(R.id.textview_listview_item_counter_time);
            // The text is the formatted duration for this sound id, and resetPlayingRow and the
            // stop branch later write it back to the row.
            MyApplication.totalDurationText = MyApplication.dbHelper.formatTime(id);
        } else {
            MyApplication.playingTimeText = (TextView) MyApplication.playingAllSoundsRow.findViewById(R.id.textview_listview_item_counter_time);
            MyApplication.totalDurationText = MyApplication.dbHelper.formatTime(id);
        }
    }

    /**
     * Looks up the sound's category id and tints the category label's rounded shape with a colour
     * chosen by that id.
     */
    private void bindCategory(View view, int id) {
        categoryView = (TextView) view.findViewById(R.id.textview_listview_item_category);
        categoryValue = MyApplication.dbHelper.getCategoryId(id);

        GradientDrawable myGrad = (GradientDrawable) context.getResources().getDrawable(R.drawable.shape_listview_sound_category
        );
        // Drawables loaded from the same resource share state, so mutate lets this row's colour
        // change without recolouring every other row's label.
        myGrad.mutate();

        // Values above 10 lose their last digit, and the switch then takes the last digit of what
        // is left. For example 23 becomes 2 and gets colour 2, 123 becomes 12 and gets colour 2,
        // 10 stays 10 and gets colour 0, and 0 to 9 are used as they are.
        if (categoryValue > 10) {
            categoryValue = categoryValue / 10;
        }
        switch (categoryValue % 10) {
            case 0:
                myGrad.setColor(context.getResources().getColor(R.color.sound_category0));
                break;
            case 1:
                myGrad.setColor(context.getResources().getColor(R.color.sound_category1));
                break;
            case 2:
                myGrad.setColor(context.getResources().getColor(R.color.sound_category2));
                break;
            case 3:
                myGrad.setColor(context.getResources().getColor(R.color.sound_category3));
                break;
            case 4:
                myGrad.setColor(context.getResources().getColor(R.color.sound_category4));
                break;
            case 5:
                myGrad.setColor(context.getResources().getColor(R.color.sound_category5));
                break;
            case 6:
                myGrad.setColor(context.getResources().getColor(R.color.sound_category6));
                break;
            case 7:
                myGrad.setColor(context.getResources().getColor(R.color.sound_category7));
                break;
            case 8:
                myGrad.setColor(context.getResources().getColor(R.color.sound_category8));
                break;
            case 9:
                myGrad.setColor(context.getResources().getColor(R.color.sound_category9));
                break;
            // Reached only when the remainder is negative, since Java's remainder keeps the sign
            // of the dividend; for example -3 % 10 is -3.
            default:
                myGrad.setColor(context.getResources().getColor(R.color.sound_category1));
                break;
        }
        categoryView.setBackgroundDrawable(myGrad);
    }

    /**
     * When currentTabIndex is 0 the favourites rows are kept, otherwise the All Sounds rows: the
     * playing sound's row and the last played sound's row.
     */
    private void rememberRowView(View view, int id) {
        // Called for every row getView builds, so the saved row views always point at the latest
        // inflated view for that id.
        if (MyApplication.playingSoundIndex == id) {
            if (MyApplication.currentTabIndex == 0) {
                MyApplication.playingFavoriteRow = view;
            } else {
                MyApplication.playingAllSoundsRow = view;
            }
        }
        if (MyApplication.lastPlayedIndex == id) {
            if (MyApplication.currentTabIndex == 0) {
                MyApplication.lastFavoriteRow = view;
            } else {
                MyApplication.lastAllSoundsRow = view;
            }
        }
    }

    /**
     * A saved row is reset only if its tag still equals lastPlayedIndex. playingPlayButton and
     * playingTimeText must already be set by an earlier markPlaying.
     */
    private void resetPlayingRow() {
        // The tag is the row's sound id set in getView, and it is unboxed for the comparison. This
        // check skips a saved view that no longer shows lastPlayedIndex.
        if (MyApplication.lastFavoriteRow != null && (Integer) MyApplication.lastFavoriteRow.getTag() == MyApplication.lastPlayedIndex) {
            ((ImageView) MyApplication.lastFavoriteRow.findViewById(R.id.click_play)).setBackgroundResource(R.drawable.image_icon_music_play);
            ((TextView) MyApplication.lastFavoriteRow.findViewById(R.id.textview_listview_item_counter_time)).setText(MyApplication.totalDurationText);
        }
        if (MyApplication.lastAllSoundsRow != null && (Integer) MyApplication.lastAllSoundsRow.getTag() == MyApplication.lastPlayedIndex) {
            ((ImageView) MyApplication.lastAllSoundsRow.findViewById(R.id.click_play)).setBackgroundResource(R.drawable.image_icon_music_play);
            ((TextView) MyApplication.lastAllSoundsRow.findViewById(R.id.textview_listview_item_counter_time)).setText(MyApplication.totalDurationText);
        }
        // Mode 1 sets the saved last played rows back to the normal colour.
        setRowBackground(1, normalRowColor);
        // These are the play button and time text markPlaying saved for the previous sound, so
        // they change even when the saved rows failed the tag check.
        MyApplication.playingPlayButton.setBackgroundResource(R.drawable.image_icon_music_play);
        MyApplication.playingTimeText.setText(MyApplication.totalDurationText);
    }

    /**
     * Picks one of three texts: the playing label for the sound being played with no countdown,
     * the service's remaining time during a countdown, or else the stored duration.
     */
    private void bindTime(View view, int id) {
        timeView = (TextView) view.findViewById(R.id.textview_listview_item_counter_time);
        if (MyApplication.playingSoundIndex == id && MyApplication.isSoundPlaying && !MyApplication.isCountingDown)
            timeView.setText(context.getResources().getText(R.string.listview_item_counter_time_playing));
        else if (MyApplication.playingSoundIndex == id && MyApplication.isCountingDown) {
            timeView.setText(Mp3PlayerService.remainingTimeText);
        } else {
            // Reads from the adapter's own cursor, which getView has already moved to this row's
            // position.
            durationMs = cursor.getInt(cursor.getColumnIndex("time"));
            // The "time" column holds seconds. Example: 125 becomes 125000 ms and is shown as
            // "02:05"; 3725 s shows "62:05".
            durationMs = durationMs * 1000;
            timeText = MyApplication.formatTime(durationMs);
            timeView.setText(timeText);
        }
    }

    /**
     * The context must be a FragmentActivity or the cast throws ClassCastException; the dialog is
     * added under the tag "sound_help_dialog".
     */
    private void showHelpDialog() {
        SoundHelpDialogFragment dialog = SoundHelpDialogFragment.newInstance();
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        dialog.show(fm, "sound_help_dialog");
    }

    /**
     * The background resource id comes from dbHelper for this sound id.
     */
    private void bindIcon(View view, int id) {
        iconView = (ImageView) view.findViewById(R.id.imageview_listview_item_sound_icon);
        iconView.setBackgroundResource(MyApplication.dbHelper.getIconResId(id));
    }

    /**
     * The tags carry the sound id to PlayClickListener and SettingClickListener, and the icon
     * shows stop only for the sound currently playing.
     */
    private void bindPlayButtons(View view, int id) {
        playView = (ImageView) view.findViewById(R.id.click_play);
        playView.setTag(id);
        if (MyApplication.playingSoundIndex == id)
            playView.setBackgroundResource(R.drawable.image_icon_music_stop);
        else
            playView.setBackgroundResource(R.drawable.image_icon_music_play);
        playView.setOnClickListener(playListener);

        settingView = (ImageView) view.findViewById(R.id.click_setting);
        settingView.setTag(id);
        settingView.setOnClickListener(settingListener);
    }

    private void bindFavorite(View view, int id) {
        removeView = (ImageView) view.findViewById(R.id.click_remove);
        removeView.setTag(id);

        // Favourite clicks are handled only when currentTabIndex is 1. In the other tab the icon
        // shows the state but has no listener.
        if (MyApplication.currentTabIndex == 1) {
            removeView.setOnClickListener(removeListener);
        }

        // The icon reflects the favourite flag stored in the database, not anything held in the
        // adapter.
        if (MyApplication.dbHelper.isFavorite(id))
            removeView.setBackgroundResource(R.drawable.image_icon_favorite_full);
        else
            removeView.setBackgroundResource(R.drawable.image_icon_favorite_empty);
    }

    /**
     * Help is wired only in tab 1. findViewById returns null when the row layout has no click_help
     * view, and the null check covers that case.
     */
    private void bindHelp(View view, int id) {
        if (MyApplication.currentTabIndex == 1) {
            helpView = (ImageView) view.findViewById(R.id.click_help);
            if (helpView != null) {
                helpView.setTag(id);
                helpView.setOnClickListener(helpListener);
            }
        }
    }

    @Override
    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public Cursor runFilterQuery(CharSequence constraint) {
        if (filterQueryProvider != null) {
            return filterQueryProvider.runQuery(constraint);
        }
        return cursor;
    }

    /**
     * getView calls this for every position, and getDropDownView calls it through newDropDownView
     * when there is no view to reuse.
     */
    public abstract View  newView(Context context, Cursor cursor, ViewGroup parent);

    /**
     * FLAG_AUTO_REQUERY turns on requery and also sets FLAG_REGISTER_CONTENT_OBSERVER, which creates
     * both observers. The constructor passes FLAG_AUTO_REQUERY, so both observers always exist and
     * requery is on.
     */
    void initialize(Context context, Cursor c, int autoRequery) {
        if ((autoRequery & CursorAdapter.FLAG_AUTO_REQUERY) == CursorAdapter.FLAG_AUTO_REQUERY) {
            // FLAG_AUTO_REQUERY implies registration, so passing only that flag still creates both
            // observers.
            autoRequery |= CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER;
            this.autoRequery = true;
        } else {
            this.autoRequery = false;
        }

        boolean cursorPresent = c != null;
        this.cursor = c;
        dataValid = cursorPresent;
        this.context = context;
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no "_id"
        // column.
        rowIdColumn = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;

        if ((autoRequery & CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) == CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
            contentObserver = new ContentChangeObserver();
            dataSetObserver = new DataChangeObserver();
        } else {
            contentObserver = null;
            dataSetObserver = null;
        }

        if (cursorPresent) {
            // Registration is skipped for a null cursor; swapCursor registers the observers on the
            // next non-null cursor.
            if (contentObserver != null) c.registerContentObserver(contentObserver);
            if (dataSetObserver != null) c.registerDataSetObserver(dataSetObserver);
        }

        // Read once here, so later colour resource changes are not picked up by existing adapters.
        normalRowColor = context.getResources().getColor(R.color.listveiw_background_color_normal);
        queueRowColor = context.getResources().getColor(R.color.listveiw_background_color_queue_running);

    }

    @Override
    public void changeCursor(Cursor cursor) {
        // Unlike swapCursor, this closes the replaced cursor, so callers still using the old
        // cursor should call swapCursor instead.
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    public abstract void bindView(View view, Context context, Cursor cursor);

    public Cursor swapCursor(Cursor newCursor) {
        // Returning null for the same cursor keeps changeCursor from closing the cursor that stays
        // in use.
        if (newCursor == cursor) return null;

        Cursor oldCursor = cursor;

        // Observers come off the old cursor before going on the new one, so the old cursor's later
        // changes no longer reach this adapter.
        if (oldCursor != null) {
            if (contentObserver != null) oldCursor.unregisterContentObserver(contentObserver);
            if (dataSetObserver != null) oldCursor.unregisterDataSetObserver(dataSetObserver);
        }

        cursor = newCursor;
        if (newCursor != null) {
            if (contentObserver != null) newCursor.registerContentObserver(contentObserver);
            if (dataSetObserver != null) newCursor.registerDataSetObserver(dataSetObserver);
            rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
            // Tells the list to re-read getCount and rebuild its rows from the new cursor.
            notifyDataSetChanged();
        } else {
            rowIdColumn = -1;
            dataValid = false;
            // With no cursor the list is told the data is gone, and getCount now returns 0.
            notifyDataSetInvalidated();
        }
        return oldCursor;
    }

    /**
     * Drop-down rows use the same layout as normal rows.
     */
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return newView(context, cursor, parent);
    }

    protected void requeryIfNeeded() {
        // Runs from ContentChangeObserver and skips a closed cursor. dataValid takes the result of
        // requery, so a failed requery makes getCount return 0.
        if (autoRequery && cursor != null && !cursor.isClosed()) {
            dataValid = cursor.requery();
        }
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Returns the cursor object's own toString, not a column value.
        return cursor == null ? "" : cursor.toString();
    }

    @Override public int getCount() {
        return dataValid && cursor != null ? cursor.getCount() : 0;
    }

    /**
     * Reuses convertView when given and binds it only through the subclass's bindView, without the
     * row helpers getView applies. Returns null when data is invalid.
     */
    @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v;
        if (dataValid) {
            cursor.moveToPosition(position);
            v = convertView != null ? convertView : newDropDownView(context, cursor, parent);
            bindView(v, context, cursor);
        } else {
            v = null;
        }
        return v;
    }

    @Override public Filter getFilter() {
        if (cursorFilter == null) {
            cursorFilter = new CursorFilter(this);
        }
        return cursorFilter;
    }

    @Override public Object getItem(int position) {
        // Every position returns the same cursor object, moved to that position, so the result is
        // only valid until the next move.
        if (dataValid && cursor != null) {
            cursor.moveToPosition(position);
            return cursor;
        }
        return null;
    }

    @Override public long getItemId(int position) {
        if (dataValid && cursor != null) {
            // Returns 0 when the position cannot be reached, for example past the end.
            if (cursor.moveToPosition(position)) return cursor.getLong(rowIdColumn);
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // Callers must check getCount first, because an invalid or missing cursor makes this throw
        // instead of returning an empty row.
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        // convertView is not used: each call builds a fresh row through newView and binds it
        // through the subclass's bindView.
        v = newView(context, cursor, parent);
        bindView(v, context, cursor);

        currentId = cursor.getInt(cursor.getColumnIndex("_id"));
        // The id tag is what resetPlayingRow checks later to tell whether a saved row still shows
        // the last played sound.
        v.setTag(currentId);
        rememberRowView(v, currentId);
        // The queue colour marks the playing sound's row while it plays or counts down; every
        // other row is painted normal, which also clears old colours.
        if (MyApplication.playingSoundIndex == currentId && (MyApplication.isCountingDown || MyApplication.isSoundPlaying)) {
            v.setBackgroundColor(queueRowColor);
        } else {
            v.setBackgroundColor(normalRowColor);
        }
        // bindTime must run while the cursor is still on this row, since it reads the "time"
        // column directly.
        bindTime(v, currentId);
        bindIcon(v, currentId);
        bindPlayButtons(v, currentId);

        nameView = (TextView) v.findViewById(R.id.textview_listview_item_name);
        nameView.setTag(currentId);
        // The name is tagged and given the shared listener whose onClick is empty.
        nameView.setOnClickListener(nameListener);

        bindHelp(v, currentId);
        bindCategory(v, currentId);
        bindFavorite(v, currentId);
        return v;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Do nothing.
        }
    }

    class HelpClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The static index is set before the dialog is shown, so the dialog can read which
            // sound was clicked.
            SoundDbHelper.helpSoundIndex = (Integer) view.getTag();
            showHelpDialog();
        }
    }

    /**
     * Three cases: with nothing playing (index -1), clicking sound 5 sets both indexes to 5 and
     * sends 1. Clicking 5 again restores its row, sets the index to -1 and sends 4 then 0. With 5
     * playing, clicking 7 resets 5's row, makes 7 the playing and last played sound, and sends 4
     * then 1.
     */
    class PlayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // playingSoundIndex of -1 in MyApplication means nothing is selected. The clicked id
            // comes from the button's tag set in bindPlayButtons.
            int soundIndex = (Integer) view.getTag();
            if (MyApplication.currentTabIndex == 0) {
                // The row is taken as the button's grandparent, so this depends on the row layout
                // nesting the button two levels deep.
                MyApplication.playingFavoriteRow = (View) view.getParent().getParent();
            } else {
                MyApplication.playingAllSoundsRow = (View) view.getParent().getParent();
            }

            if (MyApplication.playingSoundIndex == -1) {
                MyApplication.playingSoundIndex = soundIndex;
                MyApplication.lastPlayedIndex = soundIndex;
                view.setBackgroundResource(R.drawable.image_icon_music_stop);
                setRowBackground(0, queueRowColor);
                // Starting playback marks the queue running and disables idle, and the stop branch
                // below reverses both flags.
                MyApplication.isQueueRunning = true;
                MyApplication.isIdleEnabled = false;
                markPlaying(soundIndex, view);
                sendServiceAction(1);
            } else if (MyApplication.playingSoundIndex == soundIndex) {
                view.setBackgroundResource(R.drawable.image_icon_music_play);
                // restore the time text of the stopped row
                MyApplication.playingTimeText.setText(MyApplication.totalDurationText);
                setRowBackground(0, normalRowColor);
                MyApplication.isQueueRunning = false;
                MyApplication.isIdleEnabled = true;
                MyApplication.playingSoundIndex = -1;
                // Code 4 is sent before 0, and the switch branch below also sends 4 before its
                // start code.
                sendServiceAction(4);
                sendServiceAction(0);
            } else {
                // lastPlayedIndex briefly holds the previous sound, so resetPlayingRow restores that
                // row. Only afterwards is it set to the new sound.
                MyApplication.lastPlayedIndex = MyApplication.playingSoundIndex;
                MyApplication.playingSoundIndex = soundIndex;

                resetPlayingRow();
                // Only the new sound's button changes here; the old one was reset through the
                // fields markPlaying had saved.
                view.setBackgroundResource(R.drawable.image_icon_music_stop);
                setRowBackground(0, queueRowColor);
                MyApplication.isQueueRunning = true;
                MyApplication.isIdleEnabled = false;
                MyApplication.lastPlayedIndex = soundIndex;
                // markPlaying now saves the new button and time text, so the next stop or switch
                // restores this row.
                markPlaying(soundIndex, view);
                sendServiceAction(4);
                sendServiceAction(1);
            }
        }
    }

    class SettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The open state is read before toggling, so one click opens a closed drawer and the
            // next click closes it.
            boolean oldState = MyApplication.drawerLayout.isDrawerOpen(Gravity.RIGHT);
            // The clicked sound id is stored statically, and the drawer rows and
            // dbHelper.loadCurrentSound below read it.
            SoundDbHelper.currentIndex = (Integer) view.getTag();
            if (!oldState) MyApplication.drawerLayout.openDrawer(Gravity.RIGHT);
            else MyApplication.drawerLayout.closeDrawers();
            // The setting row is taken as the button's direct parent.
            MyApplication.settingListRow = (View) view.getParent();
            // Sounds 3 and 4 show the record row. Its rows are disabled only while this same sound
            // is being recorded.
            if (SoundDbHelper.currentIndex == 3
                    || SoundDbHelper.currentIndex == 4) {
                MyApplication.recordSettingRow.setVisibility(View.VISIBLE);
                MyApplication.updateRecordIcon();
                MyApplication.updateRecordTime();
                if (MyApplication.isRecording
                        && SoundDbHelper.currentIndex == MyApplication.recordingSoundIndex) {
                    MyApplication.setRowsEnabled(false);
                } else {
                    MyApplication.setRowsEnabled(true);
                }
            } else {
                MyApplication.recordSettingRow.setVisibility(View.GONE);
            }
            // Sounds 5 and 6 show the file row. An empty stored path shows the placeholder string,
            // and any other path shows only its file name.
            if (SoundDbHelper.currentIndex == 5
                    || SoundDbHelper.currentIndex == 6) {
                MyApplication.selectFileRow.setVisibility(View.VISIBLE);
                String selectFileText = MyApplication.getCurrentFilePath();
                if (selectFileText.length() == 0) {
                    selectFileText = context.getString(R.string.drawer_textview_setting_select_file_value);
                } else {
                    selectFileText = MyApplication.getFileName(selectFileText);
                }
                MyApplication.showSelectedFile(selectFileText);
            } else {
                MyApplication.selectFileRow.setVisibility(View.GONE);
            }
            // Sounds 7 and 8 hide the idle time, notification, alarm and ringtone rows, and all
            // other sounds show them.
            if (SoundDbHelper.currentIndex == 8
                    || SoundDbHelper.currentIndex == 7) {
                MyApplication.idleTimeSettingRow.setVisibility(View.GONE);
                MyApplication.notificationSettingRow.setVisibility(View.GONE);
                MyApplication.alarmSettingRow.setVisibility(View.GONE);
                MyApplication.ringtoneSettingRow.setVisibility(View.GONE);
            } else {
                MyApplication.idleTimeSettingRow.setVisibility(View.VISIBLE);
                MyApplication.notificationSettingRow.setVisibility(View.VISIBLE);
                MyApplication.alarmSettingRow.setVisibility(View.VISIBLE);
                MyApplication.ringtoneSettingRow.setVisibility(View.VISIBLE);
            }
            MyApplication.updateSaveAsRow();
            // The current sound is loaded before the drawer and idle time state are refreshed, and
            // those refreshes may change row visibility.
            MyApplication.dbHelper.loadCurrentSound();
            MyApplication.updateDrawerState();
            MyApplication.updateIdleTimeState();
            // Runs last, so in play time mode 1 the idle and repeat rows stay hidden whatever the
            // earlier steps set.
            if (MyApplication.playTimeMode == 1) {
                MyApplication.idleTimeSettingRow.setVisibility(View.GONE);
                MyApplication.repeatSettingRow.setVisibility(View.GONE);
                TextView timeTextView = (TextView) MyApplication.timeSettingRow.findViewById(R.id.textview_setting_time_name);
                timeTextView.setText(R.string.drawer_textview_setting_play_time);
            }
        }
    }

    class FavoriteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Only rows bound in tab 1 get this listener; see bindFavorite.
            int soundIndex = (Integer) view.getTag();
            // Toggles the stored favourite flag between 1 and 0 and swaps the icon to match. A
            // toast shows the sound's name followed by the added or removed string.
            if (!MyApplication.dbHelper.isFavorite(soundIndex)) {
                view.setBackgroundResource(R.drawable.image_icon_favorite_full);
                MyApplication.dbHelper.setFavorite(soundIndex, 1);
                Toast.makeText(context,
                        MyApplication.dbHelper.getSoundName(soundIndex)
                                + " " + context.getResources().getString(R.string.listview_item_favorite_add),
                        Toast.LENGTH_SHORT).show();
            } else {
                view.setBackgroundResource(R.drawable.image_icon_favorite_empty);
                MyApplication.dbHelper.setFavorite(soundIndex, 0);
                Toast.makeText(context,
                        MyApplication.dbHelper.getSoundName(soundIndex)
                                + " " + context.getResources().getString(R.string.listview_item_favorite_remove),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs requeryIfNeeded whenever the cursor's content changes, including changes this app makes
     * itself.
     */
    private class ContentChangeObserver extends ContentObserver {
        public ContentChangeObserver() {
            // new Handler() binds to the Looper of the thread that runs initialize, so the adapter
            // has to be built on a thread with a Looper, usually the main thread.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            requeryIfNeeded();
        }
    }

    /**
     * Passes the cursor's data events on to the adapter's own observers and keeps dataValid in
     * step with them.
     */
    private class DataChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataValid = false;
            notifyDataSetInvalidated();
        }
    }

}
