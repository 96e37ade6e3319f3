/*
 * Manages the prebuilt sounds database and the app-wide sound state around it.
 * copyDatabaseIfNeeded installs a language-specific copy from raw resources, and when the bundled
 * version is newer it carries the user's settings over from the old file. The query and load
 * methods fill static cursors and lists of row maps, which fragments, adapters and the player read
 * directly. The current* fields hold the selected sound's settings as strings; loadCurrentSound
 * and resetCurrentSound push them into MyApplication's setting views, and saveCurrentSound writes
 * them back. Most writes end with refreshAll, so the static cursors and lists follow the database.
 */
package com.lantebex.myapp;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;
import android.widget.Toast;

import com.lantebex.guzhengmusic.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * All cursors, lists and current-sound fields are static. Every instance, including the temporary
 * ones in migrateUserData, reads and replaces the same shared state.
 */
public class SoundDbHelper extends SQLiteOpenHelper {
    
    private Context context;
    
    /**
     * Parallel arrays indexed by repeat id: repeatShowValues gives the repeat label and
     * repeatRealValues its number. The context constructor reloads both each time it runs.
     */
    public static String[] repeatShowValues;
    public static String[] repeatRealValues;
    
    public static Cursor allCursor; //All Sounds Cursor
    public static Cursor favoriteCursor; //Favorite Sounds Cursor
    public static Cursor categoryCursor; //Category Sounds Cursor
    public static Cursor enabledCursor; //Enabled Sounds Cursor for selector fragment
    
    /**
     * Rows of sounds ordered by _id ASC, each a map from column name to string. The getters and
     * moveSound use a sound's _id as the list index, so ids are expected to run 0, 1, 2 and so on
     * in order.
     */
    public static List<Map<String, String>> allSounds;
    public static List favoriteSounds;
    public static List enabledSounds;
    
    public static int helpSoundIndex = 0;
    /**
     * currentIndex serves as both the allSounds index and the _id that saveCurrentSound writes to.
     * currentRepeat holds a repeat id, currentTime and currentIdle hold seconds as strings, and
     * currentVolume holds the seek bar value.
     */
    public static int currentIndex = 0;
    public static String currentName = "";
    public static String currentFile = "";
    public static String currentRepeat = "0";
    public static String currentTime = "0";
    public static String currentIdle = "0";
    public static String currentVolume = "0";
    
    //----------DATABASE-------------------------------------------------
    
    // Database Version Key
    private final String dbVersionKey = "db_version";
    
    // Database Setting
    public static String dbName = "sounds.db";
    private final int bufferSize = 400000;   // 400K
    
    /**
     * The database paths come from the context, so they are where the helper opens dbName and
     * oldSounds.db; both are set by the context constructor.
     */
    private String dbPath;
    
    private String oldDbPath;
    
    /**
     * Leaves context, dbPath and oldDbPath null, so the methods that read them cannot be used on
     * this instance.
     */
    public SoundDbHelper() {
        super(null, dbName, null, 1);
    }
    
    //DatabaseHelper Constructor
    public SoundDbHelper(Context context, String dbName) {
        // SQLiteOpenHelper opens the file named by the dbName parameter, while dbPath and
        // oldDbPath always point at the static dbName and at oldSounds.db.
        super(context, dbName, null, 1);
        
        this.context = context;
        dbPath = context.getDatabasePath(SoundDbHelper.dbName).getPath();
        oldDbPath = context.getDatabasePath("oldSounds.db").getPath();
        
        repeatShowValues = context.getResources()
                .getStringArray(R.array.DrawerRepeatSelectShowValue);
        
        repeatRealValues = context.getResources()
                .getStringArray(R.array.DrawerRepeatSelectRealValue);
    }
    
    /**
     * Both callbacks do nothing, so the tables come only from the file that copyRawDatabase
     * writes. Version 1 never triggers an upgrade; database updates are driven by the
     * database_version string instead.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    //App Setting --- Database Version
    private void saveDbVersion() {
        // Stores the bundled database_version string, so later runs can compare the installed copy
        // against the APK's.
        SharedPreferences settings = context.getSharedPreferences(
                "app_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(dbVersionKey, context
                .getResources().getString(R.string.database_version));
        editor.commit();
    }
    
    //App Setting --- Database Version
    private String loadDbVersion() {
        SharedPreferences settings = context.getSharedPreferences(
                "app_setting", Context.MODE_PRIVATE);
        // A missing saved version reads as "0", so any positive bundled version counts as newer.
        return settings.getString(dbVersionKey, "0");
    }
    
    //App Setting --- Device Language
    private String loadDeviceLanguage() {
        SharedPreferences settings = context.getSharedPreferences(
                "app_setting", Context.MODE_PRIVATE);
        // The "unkonwn" default is the sentinel that copyDatabaseIfNeeded checks to detect a first
        // run.
        return settings.getString("device_language", "unkonwn");
    }
    
    //----------LOAD DATABASE--------------------------------------------
    
    //Get current Device Language Code
    
    private String localeCode() {
        // Builds language_country; for example, "zh" and "TW" give "zh_TW", the form that
        // copyRawDatabase matches against.
        String country = Locale.getDefault().getCountry(); // i.e. US
        String lang = Locale.getDefault().getLanguage(); // en
        String code = lang + "_" + country; // en_US
        
        return code;
    }
    
    public static String selectFile1Path = "";
    public static String selectFile2Path = "";

    
    //Save Device Language
    
    private void saveDeviceLanguage(String deviceLanguage) {
        SharedPreferences settings = context
                .getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("device_language", deviceLanguage);
        editor.commit();
    }
    
    //Import Raw Database
    
    private boolean copyRawDatabase(String deviceLanguage) {
        
        // Picks the raw database for the saved language code; zh_TW and zh_HK share one file.
        int rawDbResId;
        
        //Current Simple Language Version Support List------------------
        
        //Simple Chinese   : zh_CN
        if (deviceLanguage.equals("zh_CN")) {
            rawDbResId = R.raw.sounds_cn;
        } //Traditional Chinese : zh_TW , zh_HK
        else if (deviceLanguage.equals("zh_TW")
                || deviceLanguage.equals("zh_HK")) {
            rawDbResId = R.raw.sounds_tw;
        } //Japan    : ja_JP
        else if (deviceLanguage.equals("ja_JP")) {
            rawDbResId = R.raw.sounds_jp;
        } //English  : en_US , Others
        else {
            // Any other code, en_US included, gets the same resource as zh_CN.
            rawDbResId = R.raw.sounds_cn;
        }
        
        File file = new File(dbPath);
        
        try {
            // Creates the databases directory first, because the file is written directly instead
            // of through SQLiteOpenHelper.
            file.getParentFile().mkdirs();
            InputStream in = context.getResources()
                    .openRawResource(rawDbResId);
            FileOutputStream out = new FileOutputStream(dbPath);
            
            byte[] buff = new byte[bufferSize];
            int len = 0;
            // A read returning 0 or -1 ends the copy; the streams are closed only on success, and
            // a failure returns false without saving a version.
            while ((len = in.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
            
            out.close();
            in.close();
            
            // The version is saved only after a complete copy, so a failed copy leaves the
            // previous saved version in place.
            saveDbVersion();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    public static int playlistIndex = 0;

    
    //Copy Database If Need
    
    public void copyDatabaseIfNeeded() {
        // The language is chosen and saved on the first run, so later locale changes do not select
        // a different database file.
        String deviceLanguage;
        deviceLanguage = loadDeviceLanguage();
        if (deviceLanguage.equals("unkonwn")) {
            deviceLanguage = localeCode();
            saveDeviceLanguage(deviceLanguage);
        }
        File file = new File(dbPath);
        // When no database file exists, the copy happens without any migration.
        if (!file.exists()) {
            copyRawDatabase(deviceLanguage);
        } else {
            // Example: saved "3" with bundled "4" renames the current file to oldSounds.db, copies
            // the new one and migrates settings. Saved "5" with bundled "4" recopies without
            // migrating. Equal versions do nothing, except that a bundled version of 0 recopies on
            // every call.
            int dbVersion = Integer.parseInt(loadDbVersion());
            int apkVersion = Integer.parseInt(context.getResources()
                    .getString(R.string.database_version));
            
            if (apkVersion > dbVersion) {
                
                // The current file is moved aside before copyRawDatabase overwrites dbPath, and
                // migrateUserData then opens it under its new name.
                file.renameTo(new File(oldDbPath));
                if (copyRawDatabase(deviceLanguage)) {
                    migrateUserData();
                } else {
                    // A failed copy puts the user's database back as it was.
                    new File(oldDbPath).renameTo(file);
                }
            } else if (apkVersion < dbVersion || apkVersion == 0) {
                // This recopy replaces the file outright, and no user settings are carried over.
                copyRawDatabase(deviceLanguage);
            }
        }
    }
    
    /**
     * Missing keys load as empty strings; saveSelectedFiles writes the same two keys back.
     */
    public void loadSelectedFiles() {
        SharedPreferences settings = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        selectFile1Path = settings.getString("select_file_1_path", "");
        selectFile2Path = settings.getString("select_file_2_path", "");
    }
    
    public void saveSelectedFiles() {
        SharedPreferences settings = context.getSharedPreferences(
                "app_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("select_file_1_path" , selectFile1Path);
        editor.putString("select_file_2_path" , selectFile2Path);
        editor.commit();
    }
    
    /**
     * Returns the file of the enabled sound at playlistIndex minus its last four characters; for
     * example, "name.mp3" gives "name".
     */
    public String getPlaylistItemRawName() {
        String str = "";
        
        try {
            // Expects enabledSounds loaded and playlistIndex within range; any failure is
            // swallowed and yields "".
            str
                    = (String) ((Map) enabledSounds.get(playlistIndex)).get("file");
            str = str.substring(0, str.length() - 4);
        } catch (Exception e) {
        }
        
        return str;
    }

    
    //----------USER DATA------------------------------------------------
    
    //Migrate User Data
    
    private void migrateUserData() {
        // Opens the renamed old file through a second helper. loadAllSounds fills the shared
        // static allSounds, and oldSounds keeps its own reference to that list after later loads
        // replace the field.
        SoundDbHelper oldHelper = new SoundDbHelper(context, "oldSounds.db");
        List oldSounds = oldHelper.loadAllSounds();
        // closeCursors also closes the old helper's database and the shared static cursors before
        // the new file is opened.
        oldHelper.closeCursors();
        
        // The new helper opens the freshly copied file, and its cursors replace the static ones.
        SoundDbHelper newHelper = new SoundDbHelper(context, dbName);
        List newSounds = newHelper.loadAllSounds();
        
        int newSize = newSounds.size();
        int oldSize = oldSounds.size();
        int allSize = newSize;
        
        // Only the first min(oldSize, newSize) rows are compared, paired by list position; for
        // example, 40 old rows and 44 new rows give 40 comparisons.
        if (oldSize > newSize) allSize = newSize;
        else allSize = oldSize;
        
        for (int i = 0; i < allSize; i++) {
            int oldId = Integer
                    .parseInt((String) ((Map) oldSounds.get(i)).get("_id"));
            int oldEnable = Integer
                    .parseInt((String) ((Map) oldSounds.get(i)).get("enable"));
            String oldPosition = (String) ((Map) oldSounds.get(i)).get("position");
            String oldFavorite = (String) ((Map) oldSounds.get(i)).get("favorite");
            String oldRepeat = (String) ((Map) oldSounds.get(i)).get("repeat");
            String oldTime = (String) ((Map) oldSounds.get(i)).get("time");
            String oldIdle = (String) ((Map) oldSounds.get(i)).get("idle");
            String oldVolume = (String) ((Map) oldSounds.get(i)).get("volume");
            
            int newId = Integer
                    .parseInt((String) ((Map) newSounds.get(i)).get("_id"));
            int newEnable = Integer
                    .parseInt((String) ((Map) newSounds.get(i)).get("enable"));
            String newPosition = (String) ((Map) newSounds.get(i)).get("position");
            String newFavorite = (String) ((Map) newSounds.get(i)).get("favorite");
            String newRepeat = (String) ((Map) newSounds.get(i)).get("repeat");
            String newTime = (String) ((Map) newSounds.get(i)).get("time");
            String newIdle = (String) ((Map) newSounds.get(i)).get("idle");
            String newVolume = (String) ((Map) newSounds.get(i)).get("volume");
            
            // Settings move over only when both rows have the same _id and both are enabled. At
            // least one of position, favorite, repeat, time, idle or volume must also differ.
            if (oldId == newId && newEnable == 1 && oldEnable == 1) {
                if (!(oldEnable ==
                        newEnable &&
                        oldPosition.equals(newPosition) &&
                        oldFavorite.equals(newFavorite) &&
                        oldRepeat.equals(newRepeat) &&
                        oldTime.equals(newTime) &&
                        oldIdle.equals(newIdle) &&
                        oldVolume.equals(newVolume))) {
                    copySoundState(newHelper, newId, oldSounds);
                }
            }
        }
        
        newHelper.closeCursors();
    }
    
    private void copySoundState(SoundDbHelper newHelper, int newId, List oldSounds) {
        // Reads each old value using newId as the list index into oldSounds, then writes each
        // field with its own update keyed by _id.
        String oldPosition = (String) ((Map) oldSounds.get(newId)).get("position");
        newHelper.updateSoundField("_id", String.valueOf(newId), "position", oldPosition);
        
        String oldFavorite = (String) ((Map) oldSounds.get(newId)).get("favorite");
        newHelper.updateSoundField("_id", String.valueOf(newId), "favorite", oldFavorite);
        
        String oldRepeat = (String) ((Map) oldSounds.get(newId)).get("repeat");
        newHelper.updateSoundField("_id", String.valueOf(newId), "repeat", oldRepeat);
        
        String oldTime = (String) ((Map) oldSounds.get(newId)).get("time");
        newHelper.updateSoundField("_id", String.valueOf(newId), "time", oldTime);
        
        String oldIdle = (String) ((Map) oldSounds.get(newId)).get("idle");
        newHelper.updateSoundField("_id", String.valueOf(newId), "idle", oldIdle);
        
        String oldVolume = (String) ((Map) oldSounds.get(newId)).get("volume");
        newHelper.updateSoundField("_id", String.valueOf(newId), "volume", oldVolume);
    }

    
    //Read Sound List From Cursor
    
    public List querySounds(int currentPlaylist) {
        // Any playlist value other than 1 to 4 falls back to allCursor; value 4 reads the enabled
        // cursor from queryEnabledSounds.
        Cursor soundCursor = allCursor;
        List<Map> sounds;
        String resultString;
        
        switch (currentPlaylist) {
            case 1:
                soundCursor = allCursor;
                break;
            case 2:
                soundCursor = favoriteCursor;
                break;
            case 3:
                soundCursor = categoryCursor;
                break;
            case 4:
                soundCursor = enabledCursor;
                break;
        }
        
        sounds = new ArrayList<Map>();
        
        // Reading starts from the cursor's current position, so each load method queries a fresh
        // cursor first. A second call on the same cursor would return an empty list.
        while (soundCursor.moveToNext()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("_id", soundCursor.getString(soundCursor
                    .getColumnIndex("_id")));
            map.put("enable", soundCursor.getString(soundCursor
                    .getColumnIndex("enable")));
            map.put("name", soundCursor.getString(soundCursor.getColumnIndex("name")));
            map.put("category_id1", soundCursor.getString(soundCursor
                    .getColumnIndex("category_id1")));
            map.put("category_id2", soundCursor.getString(soundCursor
                    .getColumnIndex("category_id2")));
            map.put("category_id3", soundCursor.getString(soundCursor
                    .getColumnIndex("category_id3")));
            map.put("category_name", soundCursor.getString(soundCursor
                    .getColumnIndex("category_name")));
            map.put("position", soundCursor.getString(soundCursor
                    .getColumnIndex("position")));
            map.put("favorite", soundCursor.getString(soundCursor.getColumnIndex("favorite")));
            map.put("file", soundCursor.getString(soundCursor.getColumnIndex("file")));
            map.put("icon", soundCursor.getString(soundCursor.getColumnIndex("icon")));
            
            resultString = soundCursor.getString(soundCursor
                    .getColumnIndex("repeat"));
            // Non-numeric repeat values become "0". The pattern also matches the empty string, so
            // "" is kept as it is.
            if (isDigits(resultString)) {
                map.put("repeat", soundCursor.getString(soundCursor
                        .getColumnIndex("repeat")));
            } else {
                map.put("repeat", "0");
            }
            
            map.put("d_repeat", soundCursor.getString(soundCursor
                    .getColumnIndex("d_repeat")));
            
            map.put("time", soundCursor.getString(soundCursor.getColumnIndex("time")));
            map.put("d_time", soundCursor.getString(soundCursor
                    .getColumnIndex("d_time")));
            map.put("idle", soundCursor.getString(soundCursor.getColumnIndex("idle")));
            map.put("d_idle", soundCursor.getString(soundCursor
                    .getColumnIndex("d_idle")));
            map.put("volume", soundCursor.getString(soundCursor
                    .getColumnIndex("volume")));
            map.put("d_volume", soundCursor.getString(soundCursor
                    .getColumnIndex("d_volume")));
    
            map.put("help", soundCursor.getString(soundCursor
                    .getColumnIndex("help")));
            
            map.put("reserve1", soundCursor.getString(soundCursor
                    .getColumnIndex("reserve1")));
            map.put("reserve2", soundCursor.getString(soundCursor
                    .getColumnIndex("reserve2")));
            map.put("reserve3", soundCursor.getString(soundCursor
                    .getColumnIndex("reserve3")));
            
            sounds.add(map);
        }
        
        return sounds;
    }

    
    //Query Cursors
    
    public Cursor queryAllSounds() {
        
        // Each query closes the previous static cursor, which only querySounds reads, then
        // replaces it.
        openWritableDb();
        if (allCursor != null) allCursor.close();
        allCursor = database.rawQuery("SELECT * FROM sounds ORDER BY "
                + "_id ASC ;", null);
        
        return allCursor;
    }

    
    //Query Favorite Sounds
    
    public Cursor queryFavoriteSounds() {
        
        openWritableDb();
        // Favorites are enabled rows with favorite = 1, ordered by position, which is the order
        // the drag list and moveSound rely on.
        favoriteCursor = database.rawQuery("SELECT * FROM sounds WHERE "
                + "favorite = 1 " + " AND enable = 1 " + " ORDER BY "
                + "position ASC ;", null);
        
        return favoriteCursor;
    }
    
    public Cursor queryCategorySounds() {
        
        openWritableDb();
        // Sorts by category_id1, then category_id2, then category_id3. ASC is written only on the
        // last key, and ascending is SQLite's default for the other two.
        categoryCursor = database
                .rawQuery("SELECT * FROM sounds WHERE "
                        + "enable = 1 " + " ORDER BY "
                        + "category_id1 , category_id2 , category_id3 ASC ;", null);
        
        // Any row count other than 44 calls showDatabaseError, which sets categoryCursor to null,
        // so the caller gets null back.
        if (categoryCursor.getCount() != 44)
            showDatabaseError();
        
        return categoryCursor;
    }

    
    //Load Sounds
    
    public List loadAllSounds() {
        // Querying first gives querySounds a cursor positioned before its first row.
        queryAllSounds();
        allSounds = querySounds(1);
        
        return allSounds;
    }
    
    public List loadFavorites() {
        queryFavoriteSounds();
        favoriteSounds = querySounds(2);
        
        return favoriteSounds;
    }
    
    //----------PLAYER---------------------------------------------------
    
    //Sound List Getter
    
    public int getCategoryId(int curId) {
        // These getters index allSounds by sound id and read stored strings, so allSounds must
        // already be loaded.
        return Integer.parseInt(allSounds.get(curId).get(
                "category_id1"));
    }
    
    public String getSoundName(int curId) {
        return allSounds.get(curId).get("name");
    }
    
    public Spanned getHelpText(int curId) {
        return Html.fromHtml(allSounds.get(curId).get("help"));
    }

    
    //Scan Database Error
    
    public void refreshAll() {
        // Rebuilds allSounds and favoriteSounds and replaces categoryCursor; enabledSounds and
        // enabledCursor are not refreshed here.
        loadAllSounds();
        loadFavorites();
        queryCategorySounds();
        
        // A package name other than the one hard-coded below also shows the database error and
        // clears the static cursors.
        if (!isOwnPackage()) showDatabaseError();
    }
    
    //Package Name Verification
    
    private boolean isOwnPackage() {
        if ("com.lantebex.guzhengmusic"
                .equals(context.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }
    
    private void showDatabaseError() {
        Toast.makeText(
                context,
                context.getString(R.string.database_error)
                        + context.getString(R.string.app_name),
                Toast.LENGTH_LONG).show();
        
        // Only these three static cursors are set to null; enabledCursor and the static lists keep
        // their values.
        categoryCursor = null;
        allCursor = null;
        favoriteCursor = null;
        
    }
    
    public boolean isFavorite(int curId) {
        boolean isFav = false;
        // Any favorite value other than "1" counts as not favorite, and a null or non-numeric
        // value makes parseInt throw.
        if (Integer.parseInt(allSounds.get(curId)
                .get("favorite")) == 1)
            isFav = true;
        
        return isFav;
    }
    
    public void setFavorite(int curId, int favState) {
        ContentValues values = new ContentValues();
        values.put("favorite", favState);
        
        // This method needs database to have been opened by an earlier query. refreshAll then
        // reloads the lists so isFavorite sees the new state.
        String whereField = "_id = " + curId;
        
        database.update("sounds", values, whereField, null);
        refreshAll();
    }
    
    //Get Current Resource
    
    public int getRawResourceId(int currentIndex) {
        // The name comes from currentFile, not from the argument. The last four characters are
        // dropped, and getIdentifier looks up the rest among raw resources, returning 0 when
        // nothing matches.
        String fileName = currentFile.substring(0, currentFile.length() - 4);
        int resId = context.getResources().getIdentifier(fileName,
                "raw", context.getPackageName());
        return resId;
    }
    
    public int getIconResId(int currentIndex) {
        String fileName = allSounds.get(currentIndex)
                .get("icon");
        int resId = context.getResources().getIdentifier(fileName,
                "drawable", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, so a missing icon falls back to
        // icon_sound_empty.
        if (resId == 0) {
            resId = R.drawable.icon_sound_empty;
        }
        return resId;
    }
    
    public int getTimeMinutes() {
        // Splits the seconds in currentTime; for example, "125" gives 2 minutes and 5 seconds. The
        // idle getters do the same with currentIdle.
        return Integer.parseInt(currentTime) / 60;
    }
    
    public int getTimeSeconds() {
        return Integer.parseInt(currentTime) % 60;
    }
    
    public int getIdleMinutes() {
        return Integer.parseInt(currentIdle) / 60;
    }
    
    public int getIdleSeconds() {
        return Integer.parseInt(currentIdle) % 60;
    }
    
    //Set Current Elements
    
    public void setRepeatText(int repeatId) {
        // repeatId indexes the static arrays, so it must be less than the resource array's length.
        MyApplication.settingRepeatValue.setText(repeatShowValues[repeatId]);
    }
    
    public int getRepeatRealValue(int repeatId) {
        return Integer.parseInt(repeatRealValues[repeatId]);
    }
    
    public void setVolumeText(int volumeValue) {
        MyApplication.settingVolumeValue.setText(String.valueOf(volumeValue));
        // The volume is kept as a string, the form that saveCurrentSound writes to the database.
        currentVolume = String.valueOf(volumeValue);
    }
    
    public void setTimeText(int timeMinutes, int timeSeconds) {
        // Example: 2 and 5 show "02:05" and store "125".
        String timeString = String.format("%02d:%02d", timeMinutes, timeSeconds);
        MyApplication.settingTimeValue.setText(timeString);
        currentTime = String.valueOf(timeMinutes * 60 + timeSeconds);
        // The list row's counter is also refreshed when a row view is held and the playing sound
        // differs from the current sound.
        if (MyApplication.playingSoundIndex != currentIndex && MyApplication.settingListRow != null){
            TextView timeText = (TextView) MyApplication.settingListRow.findViewById(R.id.textview_listview_item_counter_time);
            timeText.setText(timeString);
        }
    }
    
    public void setIdleText(int idleMinutes, int idleSeconds) {
        MyApplication.settingIdleTimeValue.setText(String.format("%02d:%02d", idleMinutes, idleSeconds));
        // Idle time is stored as total seconds, so getIdleMinutes and getIdleSeconds give back the
        // same pair.
        currentIdle = String.valueOf(idleMinutes * 60 + idleSeconds);
    }
    
    //Reset Current Elements
    
    public void resetCurrentSound() {
        // Loads the current row's d_ default columns into the current fields and views. Nothing is
        // written to the database until saveCurrentSound runs.
        currentRepeat = allSounds.get(currentIndex).get("d_repeat");
        MyApplication.updateIdleTimeState();
        currentTime = allSounds.get(currentIndex).get("d_time");
        currentVolume = allSounds.get(currentIndex).get("d_volume");
        currentIdle = allSounds.get(currentIndex).get("d_idle");
        setRepeatText(Integer.parseInt(currentRepeat));
        setTimeText(getTimeMinutes(), getTimeSeconds());
        setIdleText(getIdleMinutes(), getIdleSeconds());
        MyApplication.settingVolumeValue.setText(currentVolume);
        // The seek bar takes the same number as the volume label.
        MyApplication.volumeSeekBar.setProgress(Integer.parseInt(currentVolume));
    }
    
    public void saveCurrentSound() {
        // Each field is a separate update keyed by currentIndex as _id; refreshAll then reloads
        // the shared lists.
        updateSoundField("_id", String.valueOf(currentIndex), "repeat", currentRepeat);
        updateSoundField("_id", String.valueOf(currentIndex), "time", currentTime);
        updateSoundField("_id", String.valueOf(currentIndex), "volume", currentVolume);
        updateSoundField("_id", String.valueOf(currentIndex), "idle", currentIdle);
        refreshAll();
    }
    
    //Load Current Sound
    
    public void loadCurrentSound() {
        
        // Reloads allSounds first, so the values come from the database and not from an older
        // list.
        loadAllSounds();
        
        currentName = allSounds.get(currentIndex).get("name");
        currentFile = allSounds.get(currentIndex).get("file");
        currentRepeat = allSounds.get(currentIndex)
                .get("repeat");
        currentTime = allSounds.get(currentIndex).get("time");
        currentVolume = allSounds.get(currentIndex)
                .get("volume");
        currentIdle = allSounds.get(currentIndex).get("idle");
        
        
        MyApplication.settingTitle.setText(currentName);
        // The views are filled from the strings just read, so repeat and volume must parse as
        // integers.
        setRepeatText(Integer.parseInt(currentRepeat));
        MyApplication.volumeSeekBar.setProgress(Integer.parseInt(currentVolume));
        setTimeText(getTimeMinutes(), getTimeSeconds());
        setIdleText(getIdleMinutes(), getIdleSeconds());
        MyApplication.settingVolumeValue.setText(currentVolume);
    }
    
    //----------DATABASE INTERACTIONS------------------------------------
    
    // Database Object
    private SQLiteDatabase database;
    
    // Time Format
    public String formatTime(int currentId) {
        // Seconds are turned into milliseconds and formatted as a length; e.g. 125 gives "02:05"
        // and 3725 gives "62:05".
        int time = Integer.parseInt(allSounds
                .get(currentId).get("time")) * 1000;
        return MyApplication.formatTime(time);
    }
    
    //Database Update
    
    public void updateSoundField(String where, String where_value,
                                 String field, String field_data) {
        
        // The value is bound through ContentValues, but the where clause is built by
        // concatenation, such as "_id = 7". Every row that matches the clause is updated.
        ContentValues values = new ContentValues();
        values.put(field, field_data);
        
        String whereField = where + " = " + where_value;
        
        database.update("sounds", values, whereField, null);
    }
    
    public void openWritableDb() {
        // Opens the database once and reuses the handle. The query methods call this, while
        // updateSoundField and setFavorite expect it to be open already.
        if (database == null) database = getWritableDatabase();
    }
    
    public boolean isDigits(String str) {
        // Returns true for empty or all-digit strings: "12" and "" pass, while "-1" and "3.5" do
        // not.
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }
    
    //Rearrange Data Index---------------------------------------------
  
	
	
	
	// After Rearrange, Update Sounds
	public void moveSound( int favStartOffset, int favEndOffset ) {
		// Reorders favorites after a drag from favStartOffset to favEndOffset in favoriteSounds.
		// Rows between the two positions shift by one, and the dragged row takes the end position.
		int startId = 0;
		int endId = 0;
		
		startId = Integer.parseInt((String) ((Map) favoriteSounds.get( favStartOffset )).get("_id"));
		endId = Integer.parseInt((String) ((Map) favoriteSounds.get( favEndOffset )).get("_id"));
		// Each offset maps to an _id through favoriteSounds, and each _id maps to a position
		// through allSounds, which is indexed by _id.
		int startPos = Integer.parseInt(allSounds.get( startId ).get("position"));
		int endPos = Integer.parseInt(allSounds.get( endId ).get("position"));
		
		// The shifts use position itself as the key, so every row at those positions moves,
		// whether it is a favorite or not.
		if(startPos > endPos){
			// Example: startPos 5 and endPos 2 turn positions 4, 3, 2 into 5, 4, 3, in that order.
			// Going downward keeps a row that was just moved from matching the next where clause,
			// which ascending order would cause (2 to 3, then 3 to 4).
			for(int index = startPos - 1; index >= endPos; index--){
				updateSoundField("position", String.valueOf(index), "position", String.valueOf(index + 1));
			}
		}else{
			// Upward drags walk the other way for the same reason: startPos 2 and endPos 5 turn
			// positions 3, 4, 5 into 2, 3, 4.
			for(int index = startPos + 1; index <= endPos; index++){
				updateSoundField("position", String.valueOf(index), "position", String.valueOf(index - 1));
			}
		}
			
		// 执行更新位置
		updateSoundField("_id", String.valueOf(startId), "position", String.valueOf(endPos));
		
		
		// refreshAll rebuilds favoriteSounds, so the next drag sees the new order.
		refreshAll();
	}
	
	// Close Cursors
    public void closeCursors() {
        // Closing the database ends the shared handle for all users of this helper.
        if (allCursor != null) allCursor.close();
        if (favoriteCursor != null) favoriteCursor.close();
        if (categoryCursor != null) categoryCursor.close();
        if (enabledCursor != null) enabledCursor.close();
        if(database != null)    database.close();
    }
    
    //----------FAVORITE SELECTOR ACTIVITY-------------------------------
    
    // Load Enabled Sounds
    
    public Cursor queryEnabledSounds( boolean isFavorite) {
        
        // Keeps only enabled rows whose category_id1 lies between 10 and 989. The favorite query
        // orders by position, and the all-enabled query orders by _id.
        openWritableDb();
	    String rawQueryString;
	    if(isFavorite)  rawQueryString = "SELECT * FROM sounds WHERE "
			    + "favorite = 1 " + " AND enable = 1 "
			    + " AND category_id1 > 9 " + " AND category_id1 < 990 "
			    + " ORDER BY " + "position ASC ;";
		else rawQueryString  = "SELECT * FROM sounds WHERE "
			    + "enable = 1 "
			    + " AND category_id1 > 9 " + " AND category_id1 < 990 "
			    + " ORDER BY " + "_id ASC ;";
	                
                    enabledCursor = database.rawQuery(rawQueryString, null);
        
        return enabledCursor;
    }
    
    /**
     * querySounds(4) reads enabledCursor, so the query must run first.
     */
    public List loadEnabledSounds() {
        // currentTabIndex 0 selects the favorite-only list.
        queryEnabledSounds(MyApplication.currentTabIndex == 0);
        enabledSounds = querySounds(4);
        
        return enabledSounds;
    }
}
