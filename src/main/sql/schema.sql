CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE sounds (_id INTEGER PRIMARY KEY, enable INTEGER, name TEXT, category_id1 INTEGER, category_id2 INTEGER, category_id3 INTEGER, category_name TEXT, position INTEGER, favorite INTEGER, file TEXT, icon TEXT, repeat TEXT, d_repeat TEXT, time TEXT, d_time TEXT, idle TEXT, d_idle TEXT, volume TEXT, d_volume TEXT, help TEXT, reserve1 TEXT, reserve2 TEXT, reserve3 TEXT);
PRAGMA user_version = 1;
