#!/usr/bin/env python3
"""Rebuild res/raw/sounds_{cn,tw,jp} and the silent placeholder MP3s. Run: python3 make_databases.py"""
import os, sqlite3
sql = os.path.dirname(os.path.abspath(__file__))
raw = os.path.join(sql, '..', 'res', 'raw')
os.makedirs(raw, exist_ok=True)
read = lambda f: open(os.path.join(sql, f), encoding='utf-8').read()
for lang, extra in (('cn', None), ('tw', 'names_tw.sql'), ('jp', 'names_jp.sql')):
    path = os.path.join(raw, 'sounds_' + lang)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.executescript(read('schema.sql') + read('sounds.sql') + (read(extra) if extra else ''))
    db.commit()
    files = [r[0] for r in db.execute('SELECT DISTINCT file FROM sounds')]
    db.execute('VACUUM')
    db.close()
# Silent MPEG-1 Layer III, 32 kbps, 44.1 kHz, mono: 4-byte header + zeroed side info/data,
# 104 bytes per frame; 10 frames is about 0.26 s.
frame = bytes([0xFF, 0xFB, 0x10, 0xC4]) + bytes(100)
for f in files + ['bomb_tick.mp3']:
    with open(os.path.join(raw, f), 'wb') as out:
        out.write(frame * 10)
