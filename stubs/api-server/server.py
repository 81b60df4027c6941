#!/usr/bin/env python3
"""Stand-in for the servers the app talks to (Python 3 standard library only).

It answers, on one TLS port, for
  * the app's API server      https://api.game-portal.example/api/v1.50/...  (every URL in ApiUrl)
  * the app's config file     https://api.game-portal.example/settings/config.json  (FileDlUrl)
  * the push vendor           https://api-pnote.noahapps.jp/device/regist and /message/counter
                              (PnoteCommon; the OAuth HMAC-SHA1 signature is checked the way
                              PnoteRequest makes it, a bad one is refused)
  * the image host            https://api.game-portal.example/images/<name>.png (every image URL it
                              hands out points here; a small solid-colour PNG, size from a trailing
                              _<W>x<H> in the name; a captcha image shows its answer's digits)
  * the payment page          https://api.game-portal.example/purchase/<token> (the URL handed out by
                              /purchase-urls; it answers unpaid by going to plato://buy_failed)

The hosts are told apart by path. State lives in memory, seeded from data.json beside this file;
every answer is computed from that state and the request (bearer token -> user, ids, filters,
paging). Login hands out JWTs (header.payload.signature, HMAC-SHA256 with a secret made at start)
whose payload holds plato_id and exp. Errors are {"error": {"error_code": N, "message": "..."}} with
HTTP status N // 1000 (401003 = expired access token, which starts the app's token refresh).

Usage:
  python3 stubs/api-server/server.py --state-dir <dir> [--port 443] [--pid-file <file>]
      [--host 127.0.0.1] [--access-ttl SECONDS] [--refresh-ttl SECONDS]
  (defaults of the two lifetimes may also come from STUB_ACCESS_TTL / STUB_REFRESH_TTL)
At start it makes, if missing, <dir>/cert.pem + key.pem (self-signed, openssl; SAN for both host
names, localhost and 127.0.0.1) and <dir>/truststore.p12 (PKCS12, password "changeit", keytool),
copies config.json to <dir>/config.json (re-read on every request, so a test or an operator may
rewrite it: target_version_code > 6 asks for an update, is_force 1 forces it; a maintenance window
is start_date/end_date "yyyy-MM-dd HH:mm:ss" in Japan time), listens, then writes the pid file.
Stop it with: kill $(cat <pid-file>)   (SIGTERM; the pid file is removed on the way out).

Seed accounts (data.json "users"; the app takes 8-character login ids and 4-character passwords):
login id 10000001 / password 1234 (ID-linked to alice@id.example / Alice2024) and 10000002 / 5678;
bob@id.example / Bob2024 is an ID not linked yet. Sign-up hands out login ids from 30000001 on.
20000011 / 9013 has no my arcade (its arcade closed), which the app's start sends to the profile.

Test-only admin paths (never called by the app), answers are JSON; parameters as query or JSON body:
  POST /_stub/reset                          state, config copy, lifetimes and purchase mode as at start
  GET|POST /_stub/token-lifetime?access=S&refresh=S   lifetime of tokens issued from now on (S may be <= 0)
  GET  /_stub/token?plato_id=ID[&ttl=S]      mint an access/refresh pair (ttl < 0 gives an expired one)
  GET|POST /_stub/purchase-mode?mode=paid|unpaid      what the payment page answers
  GET  /_stub/captcha-answer[?ses_rec_id=X]  the answer to a captcha handed out by /captcha-images (default: the last)
  POST /_stub/kiosk-scan?onetime_password=X  a shop kiosk reads a temp card's QR: it becomes a card
  POST /_stub/play-records {plato_id, arcade_id, game_id, exp[, date]}  add a play (date ISO or '@-1d12:00')
  GET  /_stub/pnote                          devices registered with the push vendor, opened counters
  POST /_stub/copies {kind: campaigns|conventions, id, count}  add count copies of one (new ids, numbered
                                             titles; campaign copies without presents), e.g. to page lists
"""
import argparse
import base64
import calendar
import datetime as dt
import hashlib
import hmac
import json
import os
import re
import secrets
import shutil
import signal
import ssl
import struct
import subprocess
import sys
import threading
import time
import traceback
import urllib.parse
import zlib
from collections import defaultdict
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
API_HOST = "api.game-portal.example"
PNOTE_HOST = "api-pnote.noahapps.jp"
BASE = "https://" + API_HOST
PREFIX = "/api/v1.50"
JST = dt.timezone(dt.timedelta(hours=9))
REL = re.compile(r"^@([+-]?\d+)d(?:(\d{1,2}):(\d{2}))?$")
JWT_HEADER = base64.urlsafe_b64encode(b'{"alg":"HS256","typ":"JWT"}').rstrip(b"=").decode()


class ApiErr(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code, self.message = code, message


def bad(message="リクエストの内容が正しくありません"):
    return ApiErr(400001, message)


def not_found(message="対象が見つかりません"):
    return ApiErr(404001, message)


def refused(message):
    return ApiErr(403001, message)


# ----------------------------------------------------------------------------- dates and formats
def now():
    return dt.datetime.now(JST)


def when(value, today):
    """'@-3d14:05' (relative to today, JST), 'yyyy-MM-dd' or ISO date-time -> aware datetime."""
    if value is None:
        return None
    m = REL.match(value)
    if m:
        return today + dt.timedelta(days=int(m.group(1)), hours=int(m.group(2) or 0), minutes=int(m.group(3) or 0))
    if len(value) == 10:
        return dt.datetime.strptime(value, "%Y-%m-%d").replace(tzinfo=JST)
    d = dt.datetime.fromisoformat(value)
    return d if d.tzinfo else d.replace(tzinfo=JST)


def fmt_dt(d):  # DateTimeUtil.strToDate: yyyy-MM-dd'T'HH:mm:ssZ (+0900 parses on the JDK and on Android)
    return d.astimezone(JST).strftime("%Y-%m-%dT%H:%M:%S%z") if d else None


def fmt_d(d):  # DateTimeUtil.strToDateSimple: yyyy-MM-dd
    return d.strftime("%Y-%m-%d") if d else None


def end_of_day(d):
    return d.replace(hour=23, minute=59, second=59)


def add_months(d, n):
    y, m = divmod(d.month - 1 + n, 12)
    y, m = d.year + y, m + 1
    return d.replace(year=y, month=m, day=min(d.day, calendar.monthrange(y, m)[1]))


def period(year, month=None):
    if not 2000 <= year <= 2100 or (month is not None and not 1 <= month <= 12):
        raise bad("期間の指定が正しくありません")
    frm = dt.datetime(year, month or 1, 1, tzinfo=JST)
    nxt = add_months(frm, 1) if month else frm.replace(year=year + 1)
    return frm, nxt - dt.timedelta(seconds=1)


def intq(q, key, default=None):
    v = q.get(key)
    if v is None or v == "":
        return default
    try:
        return int(v)
    except ValueError:
        raise bad("%s の指定が正しくありません" % key)


def page_after(items, q):
    """from_id = id of the last item the caller holds; the page starts after it; limit caps it."""
    fid = intq(q, "from_id")
    if fid is not None and fid > -1:
        ids = [x["id"] for x in items]
        items = items[ids.index(fid) + 1:] if fid in ids else []
    limit = intq(q, "limit")
    return items[:limit] if limit is not None and limit > -1 else items


def page_offset(items, q):
    offset = max(intq(q, "offset", 0), 0)
    limit = intq(q, "limit")
    return items[offset:offset + limit] if limit is not None and limit > -1 else items[offset:]


def jenc(s):
    """java.net.URLEncoder with '+' turned into %20, as HttpRequest.urlEncode does."""
    out = []
    for b in s.encode("utf-8"):
        c = chr(b)
        out.append(c if (b < 128 and c.isalnum()) or c in ".-*_" else "%%%02X" % b)
    return "".join(out)


def b64u(data):
    return base64.urlsafe_b64encode(data).rstrip(b"=").decode()


DIGITS = ("111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
          "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111")  # 3x5 glyphs


def png(name, digits=""):
    """Solid-colour PNG; colour from the name, size from a trailing _<W>x<H> (default 64x64); digits drawn dark."""
    m = re.search(r"_(\d{1,4})x(\d{1,4})$", name)
    w, h = (min(max(int(m.group(1)), 1), 1024), min(max(int(m.group(2)), 1), 1024)) if m else (64, 64)
    d = hashlib.md5(name.encode()).digest()
    rgb = bytes((64 + d[0] % 160, 64 + d[1] % 160, 64 + d[2] % 160))
    rows, s = [bytearray(rgb * w) for _ in range(h)], max(h // 7, 1)
    for i, ch in enumerate(digits):
        for b, bit in enumerate(DIGITS[int(ch)]):
            for y in range(s * (1 + b // 3), min(s * (2 + b // 3), h)) if bit == "1" else ():
                for x in range(s * (1 + 4 * i + b % 3), min(s * (2 + 4 * i + b % 3), w)):
                    rows[y][3 * x:3 * x + 3] = b"\x20\x20\x20"
    raw = b"".join(b"\x00" + bytes(r) for r in rows)

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def image(name, w, h):
    return {"url": "%s/images/%s_%dx%d.png" % (BASE, name, w, h), "width": w, "height": h}


# ----------------------------------------------------------------------------- state
class State:
    def __init__(self, seed):
        raw = json.load(open(seed, encoding="utf-8"))
        self.today = now().replace(hour=0, minute=0, second=0, microsecond=0)
        W = lambda v: when(v, self.today)
        self.cfg = raw["settings"]
        self.regions = raw["regions"]
        self.prefs = {p["id"]: p for p in raw["prefectures"]}
        self.arcades = {a["id"]: a for a in raw["arcades"]}
        self.game_categories = raw["game_categories"]
        self.games = {g["id"]: g for g in raw["games"]}
        self.character_categories = raw["character_categories"]
        self.characters = {c["id"]: c for c in raw["characters"]}
        self.elements = {k: {e["id"]: e for e in v} for k, v in raw["elements"].items()}
        self.grades = sorted(raw["grades"], key=lambda g: g["min_exp"])
        self.notices = [dict(n, disp_from=W(n["disp_from"]), disp_to=W(n.get("disp_to"))) for n in raw["notices"]]
        self.announcements = [dict(a, disp_from=W(a["disp_from"])) for a in raw["announcements"]]
        self.campaigns, self.tpresents, self.ppresents = {}, {}, {}
        for c in raw["campaigns"]:
            c = dict(c, duration={k: W(v) for k, v in c["duration"].items()})
            for p in ([c["ticket_present"]] if c.get("ticket_present") else []) + c.get("point_presents", []):
                p["duration"] = {"from": W(p["duration"]["from"]), "to": end_of_day(W(p["duration"]["to"]))}
            if c.get("ticket_present"):
                self.tpresents[c["ticket_present"]["id"]] = (c, c["ticket_present"])
            for p in c.get("point_presents", []):
                self.ppresents[p["id"]] = (c, p)
            self.campaigns[c["id"]] = c
        self.conventions = {c["id"]: dict(c, date=W(c["date"]), application_duration={
            k: W(v) for k, v in c["application_duration"].items()}) for c in raw["conventions"]}
        self.coupons = {c["id"]: dict(c, disp_from=W(c["disp_from"]), disp_to=W(c["disp_to"])) for c in raw["coupons"]}
        self.service_tickets = {t["id"]: dict(t, expire=W(t["expire"])) for t in raw["service_tickets"]}
        self.exchange_tickets = {t["id"]: dict(t, expire=W(t["expire"])) for t in raw["exchange_tickets"]}
        self.medal_accounts = {m["id"]: dict(m, grade_expire_date=W(m["grade_expire_date"])) for m in raw["medal_bank_accounts"]}
        self.sega_ids = {s["id"]: s["password"] for s in raw["sega_ids"]}
        self.pnote_apps = raw["pnote_apps"]
        self._seq = 10000
        self.users = {}
        for d in raw["users"]:
            self.add_user(d, W)
        self.plays = [dict(zip(raw["play_records_columns"], r)) for r in raw["play_records"]]
        for i, r in enumerate(self.plays):
            r["id"], r["date"] = i + 1, W(r["date"])
        self.captchas, self.purchases, self.devices, self.opened = {}, {}, {}, defaultdict(int)
        self.derive()

    def next_id(self):
        self._seq += 1
        return self._seq

    def add_user(self, d, W):
        u = {k: d.get(k) for k in ("plato_id", "password", "nickname", "sex", "prefecture_id", "arcade_id", "icon_id",
                                   "back_img_id", "emblem_id", "sega_id")}
        u.update(ver=0, birth_date=W(d.get("birth_date")), my_game_ids=list(d.get("my_game_ids", [])),
                 my_character_ids=list(d.get("my_character_ids", [])), push=bool(d.get("push_receive_status")),
                 notice=dict(d.get("notice_receive_status") or {"campaign": False, "convention": False}), temp_card=None,
                 cards=[dict(c, created_at=W(c["created_at"])) for c in d.get("cards", [])],
                 medal_banks=[{"id": self.next_id(), "account": a} for a in d.get("medal_banks", [])],
                 coupons=[],
                 service_tickets=[{"id": self.next_id(), "ticket_id": t["ticket_id"], "is_read": t["is_read"]} for t in d.get("service_tickets", [])],
                 exchange_tickets=[{"id": self.next_id(), "ticket_id": t["ticket_id"], "is_read": t["is_read"]} for t in d.get("exchange_tickets", [])],
                 privileges=[{"id": self.next_id(), "type": p["type"], "is_checked": p["is_checked"]} for p in d.get("privilege_statuses", [])],
                 read_notices=set(d.get("read_notice_ids", [])), read_coupons=set(d.get("read_coupon_ids", [])),
                 entries={e["convention_id"]: {"entry_name": e["entry_name"], "character_name": e.get("character_name"),
                                               "entry_date": W(e["entry_date"]), "result": e.get("result")} for e in d.get("convention_entries", [])},
                 attended=set(d.get("attended_convention_ids", [])),
                 campaign_entries=[{"id": self.next_id(), "present_type": e["present_type"], "present_id": e["present_id"],
                                    "count": e["count"], "date": W(e["date"])} for e in d.get("campaign_entries", [])])
        for c in d.get("user_coupons", []):
            self.give_coupon(u, c["coupon_id"], c["count"], W(c["purchased"]))
        self.users[u["plato_id"]] = u
        return u

    def give_coupon(self, u, coupon_id, count, purchased):
        expire = add_months(purchased, self.coupons[coupon_id]["expire_month"])
        u["coupons"].append({"id": self.next_id(), "coupon_id": coupon_id, "count": count, "expire": expire})

    def derive(self):
        """Check-ins (first play of a day at an arcade) and angya (first check-in ever at an arcade)."""
        self.by_user = defaultdict(lambda: {"play": [], "checkin": [], "angya": []})
        days, seen = set(), set()
        for r in sorted(self.plays, key=lambda r: (r["date"], r["id"])):
            acts = self.by_user[r["plato_id"]]
            acts["play"].append(r)
            if (r["plato_id"], r["arcade_id"], r["date"].date()) not in days:
                days.add((r["plato_id"], r["arcade_id"], r["date"].date()))
                acts["checkin"].append({"id": r["id"], "arcade_id": r["arcade_id"], "date": r["date"], "exp": self.cfg["checkin_exp"]})
                if (r["plato_id"], r["arcade_id"]) not in seen:
                    seen.add((r["plato_id"], r["arcade_id"]))
                    acts["angya"].append({"id": r["id"], "arcade_id": r["arcade_id"], "date": r["date"], "exp": self.cfg["angya_exp"]})
        self.events = [(pid, x["date"], x["exp"]) for pid, acts in self.by_user.items() for k in acts for x in acts[k]]

    # ------------------------------------------------------------------ computed values
    def total_exp(self, u):
        return sum(e for pid, _, e in self.events if pid == u["plato_id"])

    def grade(self, exp):
        return [g["name"] for g in self.grades if g["min_exp"] <= exp][-1]

    def owned(self, kind, u):
        exp = self.total_exp(u)
        return [e for e in sorted(self.elements[kind].values(), key=lambda e: e["id"]) if e["min_exp"] <= exp]

    def ranking(self, frm, to, members=None):
        pts = defaultdict(int)
        for pid, d, exp in self.events:
            if frm <= d <= to and pid in self.users and (members is None or pid in members):
                pts[pid] += exp
        rows, prev, rank = [], None, 0
        for i, (pid, p) in enumerate(sorted(pts.items(), key=lambda kv: (-kv[1], kv[0]))):
            if p != prev:
                rank, prev = i + 1, p
            rows.append((pid, p, rank))
        return rows

    def my_rank(self, u, frm, to, members=None):
        for pid, p, rank in self.ranking(frm, to, members):
            if pid == u["plato_id"]:
                return {"category": self.cfg["ranking_category"], "point": p, "rank": rank}
        return {"category": self.cfg["ranking_category"], "point": 0, "rank": 0}

    def scope(self, u, q):
        cat = q.get("ranking_category")
        if cat in (None, "", "-1"):
            return None
        if u is None:
            raise ApiErr(401001, "ログインしてください")
        if cat == "0":
            if not u["prefecture_id"]:
                raise ApiErr(404002, "都道府県が設定されていません。プロフィールで設定してください")
            return {p for p, x in self.users.items() if x["prefecture_id"] == u["prefecture_id"]}
        if cat == "1":
            if not u["arcade_id"]:
                raise ApiErr(404002, "マイゲーセンが設定されていません。プロフィールで設定してください")
            return {p for p, x in self.users.items() if x["arcade_id"] == u["arcade_id"]}
        raise bad("ranking_category の指定が正しくありません")

    def conv_status(self, u, c):
        if u is None:
            return "normal"
        if c["id"] in u["attended"]:
            return "attended"
        e = u["entries"].get(c["id"])
        if not e:
            return "normal"
        if e["result"]:
            return e["result"]
        if now() <= c["application_duration"]["to"]:
            return "waiting"
        order = sorted((x["entries"][c["id"]]["entry_date"], pid) for pid, x in self.users.items()
                       if c["id"] in x["entries"] and not x["entries"][c["id"]]["result"])
        return "selected" if order.index((e["entry_date"], u["plato_id"])) < c["max_number"] else "unselected"

    def entry_block(self, u, c):
        """Why u may not enter c now, or None."""
        ad = c["application_duration"]
        if self.conv_status(u, c) != "normal":
            return "この大会にはすでにエントリーしています"
        if not ad["from"] <= now() <= ad["to"]:
            return "エントリー受付期間外です"
        if u["sex"] not in c["allowed_sexes"]:
            return "この大会の参加条件（性別）を満たしていません"
        lo, hi = c["age_constraint"]["from"], c["age_constraint"]["to"]
        if lo >= 0 or hi >= 0:
            b = u["birth_date"]
            if b is None:
                return "生年月日が設定されていません"
            d = c["date"]
            age = d.year - b.year - ((d.month, d.day) < (b.month, b.day))
            if (lo >= 0 and age < lo) or (hi >= 0 and age > hi):
                return "この大会の参加条件（年齢）を満たしていません"
        return None

    def campaign_balance(self, u, c, present_type):
        d = c["duration"]
        plays = [r for r in self.by_user[u["plato_id"]]["play"] if d["from"] <= r["date"] <= d["to"]
                 and (not c.get("target_game_ids") or r["game_id"] in c["target_game_ids"])]
        earned = len(plays) if present_type == 0 else sum(r["exp"] for r in plays)
        index = self.tpresents if present_type == 0 else self.ppresents
        key = "required_ticket_count" if present_type == 0 else "required_point"
        spent = sum(e["count"] * index[e["present_id"]][1][key] for e in u["campaign_entries"]
                    if e["present_type"] == present_type and index[e["present_id"]][0] is c)
        return earned - spent

    # ------------------------------------------------------------------ JSON shapes (model/data parsers)
    def j_pref(self, pid):
        p = self.prefs.get(pid)
        return {"id": p["id"], "name": p["name"]} if p else None

    def j_arcade(self, aid):
        a = self.arcades.get(aid)
        return {"id": a["id"], "name": a["name"], "detail_link_url": "https://web.example/arcade/%d" % a["id"],
                "prefecture": self.j_pref(a["prefecture_id"]), "address": a["address"], "tel": a["tel"]} if a else None

    def j_game(self, gid):
        g = self.games.get(gid)
        return {"id": g["id"], "name": g["name"]} if g else None

    def j_element(self, kind, eid):
        e = self.elements[kind].get(eid)
        return dict(image("%s%d" % (kind.rstrip("s"), e["id"]), e["width"], e["height"]), id=e["id"]) if e else None

    def j_profile(self, u):
        exp = self.total_exp(u)
        by_game = defaultdict(int)
        for r in self.by_user[u["plato_id"]]["play"]:
            by_game[r["game_id"]] += r["exp"]
        return {"icon": self.j_element("icons", u["icon_id"]), "back_img": self.j_element("back_imgs", u["back_img_id"]),
                "emblem": self.j_element("emblems", u["emblem_id"]), "nickname": u["nickname"], "sex": u["sex"],
                "prefecture": self.j_pref(u["prefecture_id"]), "arcade": self.j_arcade(u["arcade_id"]), "exp": exp,
                "grade": self.grade(exp), "birth_date": fmt_d(u["birth_date"]),
                "my_games": [{"game": self.j_game(g), "exp": by_game[g]} for g in u["my_game_ids"] if g in self.games],
                "my_characters": [{"id": c, "name": self.characters[c]["name"]} for c in u["my_character_ids"] if c in self.characters]}

    def j_ticket_info(self, u):
        coupons = self.visible_coupons()
        sts, ets = self.held(u, "service_tickets"), self.held(u, "exchange_tickets")
        return {"user_coupon_info": {"count": sum(h["count"] for h in self.held(u, "coupons"))},
                "coupon_info": {"count": len(coupons), "unread_count": len([c for c in coupons if c["id"] not in u["read_coupons"]])},
                "exchange_ticket_info": {"count": len(ets), "unread_count": len([h for h in ets if not h["is_read"]])},
                "service_ticket_info": {"count": len(sts), "unread_count": len([h for h in sts if not h["is_read"]])}}

    def j_me(self, u):
        acts = self.by_user[u["plato_id"]]
        return {"profile": self.j_profile(u), "play_exp": sum(r["exp"] for r in acts["play"]),
                "checkin_count": len(acts["checkin"]), "angya_count": len(acts["angya"]),
                "attended_convention_count": len(u["attended"]), "ticket_info": self.j_ticket_info(u),
                "notice_receive_status": dict(u["notice"]), "push_receive_status": u["push"]}

    def j_notice(self, n, u):
        return {"id": n["id"], "title": n["title"], "category": n["category"], "disp_from": fmt_dt(n["disp_from"]),
                "is_read": bool(u and n["id"] in u["read_notices"]), "main_text": n.get("main_text"),
                "detail_link_url": n.get("detail_link_url"), "url_schema": n.get("url_schema"),
                "s_icon_url": image("notice%d_s" % n["id"], 48, 48)["url"], "l_icon_url": image("notice%d_l" % n["id"], 120, 120)["url"],
                "is_required_sega_id": bool(n.get("is_required_sega_id"))}

    def j_announcement(self, a):
        return {"id": a["id"], "title": a["title"], "disp_from": fmt_dt(a["disp_from"]), "main_text": a.get("main_text"),
                "detail_link_url": a.get("detail_link_url")}

    def j_card(self, c):
        return {"id": c["id"], "nfc_udid": c["nfc_udid"], "name": c["name"], "created_at": fmt_dt(c["created_at"])}

    def j_campaign(self, c):
        return {"id": c["id"], "title": c["title"], "img_main": image("campaign%d_main" % c["id"], 640, 360),
                "img_banner": image("campaign%d_banner" % c["id"], 640, 160),
                "duration": {"from": fmt_dt(c["duration"]["from"]), "to": fmt_dt(c["duration"]["to"])},
                "arcade_text": c.get("arcade_text"), "main_text": c.get("main_text"), "link_url": c.get("link_url"),
                "campaign_type": c["campaign_type"], "arcade_url": c.get("arcade_url")}

    def j_present(self, p, prefix, key):
        return {"id": p["id"], "name": p["name"], key: p[key], "type": p["type"],
                "duration": {"from": fmt_d(p["duration"]["from"]), "to": fmt_d(p["duration"]["to"])},
                "img_present": image("present_%s%d" % (prefix, p["id"]), 300, 300)}

    def j_campaign_entry(self, e):
        c, p = (self.tpresents if e["present_type"] == 0 else self.ppresents)[e["present_id"]]
        if p["type"] == 0:
            won = e["count"]
        elif now() > p["duration"]["to"]:
            won = sum(1 for i in range(e["count"]) if int(hashlib.md5(b"%d:%d" % (e["id"], i)).hexdigest(), 16) % 3 == 0)
        else:
            won = 0
        return {"id": e["id"], "campaign_name": c["title"], "present_name": p["name"], "count": e["count"],
                "date": fmt_d(e["date"]), "present_type": e["present_type"], "type": p["type"], "winning_count": won}

    def j_convention(self, c, u):
        status = self.conv_status(u, c)
        e = u["entries"].get(c["id"]) if u else None
        return {"id": c["id"], "title": c["title"], "arcade": self.j_arcade(c["arcade_id"]), "category": c["category"],
                "proceeding_type": c["proceeding_type"], "age_constraint": dict(c["age_constraint"]), "sex_type": c["sex_type"],
                "date": fmt_dt(c["date"]), "entry_date": fmt_dt(e["entry_date"]) if e else None,
                "application_duration": {k: fmt_dt(v) for k, v in c["application_duration"].items()},
                "max_number": c["max_number"], "amount": c["amount"], "payment_type": c["payment_type"], "sub_text": c.get("sub_text"),
                "status": status, "img_table_url": image("convention%d_table" % c["id"], 800, 600)["url"] if c["has_table"] else None,
                "require_character_name": c["require_character_name"],
                "is_enterable": bool(u) and self.entry_block(u, c) is None,
                "accepting_allowed": status == "selected" and c["date"].date() == now().date()}

    def j_coupon(self, c, u):
        return {"id": c["id"], "title": c["title"], "disp_to": fmt_dt(c["disp_to"]), "expire_month": c["expire_month"],
                "target_game": c["target_game"], "price": c["price"], "limit_count": c["limit_count"],
                "is_read": bool(u and c["id"] in u["read_coupons"])}

    def j_held_ticket(self, h, kind):
        t = (self.service_tickets if kind == "service_tickets" else self.exchange_tickets)[h["ticket_id"]]
        out = {"id": h["id"], "title": t["title"], "main_text": t["main_text"], "expire_date": fmt_d(t["expire"]),
               "icon_url": image("%s%d" % (kind[:-8], t["id"]), 96, 96)["url"], "is_read": h["is_read"]}
        out.update({"target_game": t["target_game"]} if kind == "service_tickets" else {"gift": t["gift"]})
        return out

    def j_medal_bank(self, m):
        a = self.medal_accounts[m["account"]]
        return {"id": m["id"], "medal_bank_id": a["id"], "arcade": self.j_arcade(a["arcade_id"]), "grade": a["grade"],
                "grade_expire_date": fmt_dt(a["grade_expire_date"])}

    def visible_notices(self):
        t = now()
        return sorted([n for n in self.notices if n["disp_from"] <= t and (n["disp_to"] is None or t <= n["disp_to"])],
                      key=lambda n: (n["disp_from"], n["id"]), reverse=True)

    def visible_announcements(self):
        return sorted([a for a in self.announcements if a["disp_from"] <= now()], key=lambda a: (a["disp_from"], a["id"]), reverse=True)

    def visible_coupons(self):
        return [c for _, c in sorted(self.coupons.items()) if c["disp_from"] <= now() <= c["disp_to"]]

    def held(self, u, kind):
        today = now().date()
        if kind == "coupons":
            return sorted([h for h in u["coupons"] if h["expire"].date() >= today and h["count"] > 0], key=lambda h: (h["expire"], h["id"]))
        src = self.service_tickets if kind == "service_tickets" else self.exchange_tickets
        return [h for h in u[kind] if src[h["ticket_id"]]["expire"].date() >= today]


# ----------------------------------------------------------------------------- the application
ROUTES = []


def route(method, pattern, auth="user"):
    """auth: 'user' = valid access token required, 'optional' = checked when sent, 'public' = ignored."""
    def deco(f):
        ROUTES.append((method, re.compile("^" + pattern + "$"), auth, f))
        return f
    return deco


class Req:
    def __init__(self, st, user, args, query, body):
        self.st, self.user, self.args, self.q, self.body = st, user, args, query, body

    def obj(self, *keys):
        """The JSON object at body[keys...] (400001 if missing)."""
        o = self.body
        for k in (None,) + keys:
            if k is not None:
                o = o.get(k) if isinstance(o, dict) else None
            if not isinstance(o, dict):
                raise bad()
        return o


class App:
    def __init__(self, args):
        self.args, self.lock = args, threading.RLock()
        self.secret = secrets.token_bytes(32)
        self.reset()

    def reset(self):
        self.st = State(self.args.data)
        self.access_ttl, self.refresh_ttl = self.args.access_ttl, self.args.refresh_ttl
        self.purchase_mode = "unpaid"
        shutil.copyfile(self.args.config_seed, os.path.join(self.args.state_dir, "config.json"))

    # ------------------------------------------------------------------ tokens
    def jwt(self, u, typ, ttl):
        payload = {"plato_id": u["plato_id"], "exp": int(time.time()) + ttl, "iat": int(time.time()), "typ": typ,
                   "ver": u["ver"], "jti": secrets.token_hex(4)}
        p = b64u(json.dumps(payload, separators=(",", ":")).encode())
        sig = b64u(hmac.new(self.secret, ("%s.%s" % (JWT_HEADER, p)).encode(), hashlib.sha256).digest())
        return "%s.%s.%s" % (JWT_HEADER, p, sig)

    def tokens(self, u, access_ttl=None):
        return {"access_token": self.jwt(u, "access", self.access_ttl if access_ttl is None else access_ttl),
                "refresh_token": self.jwt(u, "refresh", self.refresh_ttl)}

    def read_jwt(self, token, typ):
        parts = (token or "").split(".")
        if len(parts) != 3:
            return None
        sig = b64u(hmac.new(self.secret, ("%s.%s" % (parts[0], parts[1])).encode(), hashlib.sha256).digest())
        if not hmac.compare_digest(sig, parts[2]):
            return None
        try:
            p = json.loads(base64.urlsafe_b64decode(parts[1] + "=" * (-len(parts[1]) % 4)))
        except ValueError:
            return None
        return p if isinstance(p, dict) and p.get("typ") == typ else None

    def caller(self, headers, auth):
        if auth == "public":
            return None
        h = headers.get("Authorization")
        if not h:
            if auth == "optional":
                return None
            raise ApiErr(401001, "ログインしてください")
        p = self.read_jwt(h[7:] if h.startswith("Bearer ") else "", "access")
        u = self.st.users.get(p.get("plato_id")) if p else None
        if u is None:
            raise ApiErr(401002, "認証情報が正しくありません。再度ログインしてください")
        if p.get("ver") != u["ver"]:
            raise ApiErr(401004, "パスワードが変更されました。再度ログインしてください")
        if p.get("exp", 0) <= time.time():
            raise ApiErr(401003, "認証の有効期限が切れました")
        return u

    # ------------------------------------------------------------------ dispatch
    def dispatch(self, method, target, headers, raw):
        parts = urllib.parse.urlsplit(target)
        path, query = parts.path, dict(urllib.parse.parse_qsl(parts.query, keep_blank_values=True))
        with self.lock:
            try:
                if path.startswith("/_stub/"):
                    return json_out(200, self.admin(path[7:], query, parse_body(raw, lenient=True)))
                if path in ("/device/regist", "/message/counter"):
                    return self.pnote(method, path, headers, raw)
                if method == "GET" and path == "/settings/config.json":
                    try:
                        with open(os.path.join(self.args.state_dir, "config.json"), "rb") as f:
                            return 200, "application/json; charset=utf-8", f.read()
                    except FileNotFoundError:
                        raise not_found("config.json がありません")
                m = re.match(r"^/images/([A-Za-z0-9_-]{1,100})\.png$", path)
                if method == "GET" and m:  # a captcha image shows its answer
                    c = self.st.captchas.get(m.group(1).split("_")[1]) if m.group(1).startswith("captcha_") else None
                    return 200, "image/png", png(m.group(1), c["answer"] if c else "")
                m = re.match(r"^/purchase/([A-Za-z0-9_-]+)$", path)
                if method == "GET" and m:
                    return self.purchase_page(m.group(1))
                if not path.startswith(PREFIX + "/"):
                    raise not_found()
                sub, allowed = path[len(PREFIX):], False
                for rm, rx, auth, fn in ROUTES:
                    m = rx.match(sub)
                    if m and rm == method:
                        user = self.caller(headers, auth)
                        out = fn(self, Req(self.st, user, [int(g) if g.isdigit() else g for g in m.groups()], query,
                                           parse_body(raw)))
                        return (204, None, None) if out is None else json_out(200, out)
                    allowed = allowed or bool(m)
                if allowed:
                    return json_out(405, {"error": {"error_code": 405001, "message": "このメソッドは使えません"}})
                raise not_found()
            except ApiErr as e:
                return json_out(e.code // 1000, {"error": {"error_code": e.code, "message": e.message}})

    # ------------------------------------------------------------------ payment page
    def purchase_page(self, token):
        st, s, result = self.st, self.st.purchases.get(token), "buy_failed"
        if s and not s["done"] and s["expires"] > now() and self.purchase_mode == "paid" and s["plato_id"] in st.users:
            c = st.coupons[s["coupon_id"]]  # a coupon holds limit_count plays (SellingCouponCell)
            st.give_coupon(st.users[s["plato_id"]], c["id"], c["limit_count"], now())
            s["done"], result = True, "buy_success"
        text = "購入が完了しました。" if result == "buy_success" else "決済を完了できませんでした。"
        html = ('<!DOCTYPE html><html lang="ja"><head><meta charset="utf-8"><meta http-equiv="refresh" content="0;url=plato://%s">'
                '<title>決済</title></head><body><p>%s</p><script>location.href="plato://%s";</script></body></html>' % (result, text, result))
        return 200, "text/html; charset=utf-8", html.encode()

    # ------------------------------------------------------------------ push vendor
    def pnote(self, method, path, headers, raw):
        def fail(status, code, message):
            return json_out(status, {"status": 1, "errors": [{"code": code, "message": message}]})
        if method != "POST":
            return fail(405, 405, "method not allowed")
        body = dict(urllib.parse.parse_qsl(raw.decode("utf-8"), keep_blank_values=True))
        auth = headers.get("Authorization") or ""
        if not auth.startswith("OAuth "):
            return fail(401, 401, "missing OAuth header")
        oauth = {}
        for part in auth[6:].split(","):
            k, _, v = part.strip().partition("=")
            oauth[urllib.parse.unquote(k)] = urllib.parse.unquote(v.strip().strip('"'))
        sig, app_id = oauth.pop("oauth_signature", ""), oauth.get("oauth_consumer_key")
        secret = self.st.pnote_apps.get(app_id)
        if secret is None or oauth.get("oauth_signature_method") != "HMAC-SHA1" or not oauth.get("oauth_nonce") \
                or not oauth.get("oauth_timestamp"):
            return fail(401, 401, "unknown consumer or incomplete OAuth parameters")
        params = dict(oauth)
        params.update(body)
        base = "POST&%s&%s" % (jenc("https://%s%s" % (PNOTE_HOST, path)),
                               jenc("&".join("%s=%s" % (jenc(k), jenc(params[k])) for k in sorted(params))))
        expect = base64.b64encode(hmac.new((secret + "&").encode(), base.encode(), hashlib.sha1).digest()).decode()
        if not hmac.compare_digest(expect, sig):
            return fail(401, 401, "invalid signature")
        if body.get("app_id") != app_id:
            return fail(400, 400, "app_id does not match the consumer key")
        need = ("device_id", "device_token", "os") if path == "/device/regist" else ("mid", "device_id")
        missing = [k for k in need if not body.get(k)]
        if missing:
            return fail(400, 400, "missing " + ",".join(missing))
        if path == "/device/regist":
            self.st.devices[body["device_id"]] = dict(body, registered_at=fmt_dt(now()))
        else:
            self.st.opened[body["mid"]] += 1
        return json_out(200, {"status": 0})

    # ------------------------------------------------------------------ test-only admin
    def admin(self, name, q, body):
        p = dict(q)
        p.update(body if isinstance(body, dict) else {})
        st = self.st
        if name == "reset":
            self.reset()
            return {"reset": True}
        if name == "token-lifetime":
            if p.get("access") is not None:
                self.access_ttl = int(p["access"])
            if p.get("refresh") is not None:
                self.refresh_ttl = int(p["refresh"])
            return {"access": self.access_ttl, "refresh": self.refresh_ttl}
        if name == "token":
            u = st.users.get(str(p.get("plato_id")))
            if not u:
                raise not_found("no such user")
            return self.tokens(u, int(p["ttl"]) if p.get("ttl") is not None else None)
        if name == "purchase-mode":
            if p.get("mode") is not None:
                if p["mode"] not in ("paid", "unpaid"):
                    raise bad("mode is paid or unpaid")
                self.purchase_mode = p["mode"]
            return {"mode": self.purchase_mode}
        if name == "captcha-answer":  # without ses_rec_id: the captcha handed out last (the one on screen)
            p.setdefault("ses_rec_id", next(reversed(st.captchas), None))
            c = st.captchas.get(p.get("ses_rec_id"))
            if not c:
                raise not_found("no such captcha")
            return {"ses_rec_id": p["ses_rec_id"], "answer": c["answer"]}
        if name == "kiosk-scan":
            for u in st.users.values():
                t = u["temp_card"]
                if t and not t["finished"] and t["onetime_password"] == str(p.get("onetime_password")):
                    t["finished"] = True
                    card = {"id": st.next_id(), "name": t["name"], "nfc_udid": "04%012X" % secrets.randbits(48), "created_at": now()}
                    u["cards"].append(card)
                    return {"plato_id": u["plato_id"], "card": st.j_card(card)}
            raise not_found("no pending temp card with that onetime_password")
        if name == "play-records":
            aid, gid = int(p.get("arcade_id", 0)), int(p.get("game_id", 0))
            if str(p.get("plato_id")) not in st.users or aid not in st.arcades or gid not in st.games:
                raise bad("plato_id, arcade_id and game_id must exist")
            r = {"id": len(st.plays) + 1, "plato_id": str(p["plato_id"]), "arcade_id": aid, "game_id": gid,
                 "exp": int(p.get("exp", 100)), "date": when(p["date"], st.today) if p.get("date") else now()}
            st.plays.append(r)
            st.derive()
            return dict(r, date=fmt_dt(r["date"]))
        if name == "pnote":
            return {"devices": list(st.devices.values()), "opened": dict(st.opened)}
        if name == "copies":
            table = {"campaigns": st.campaigns, "conventions": st.conventions}.get(p.get("kind"))
            src = table.get(int(p.get("id", 0))) if table is not None else None
            if src is None:
                raise bad("kind is campaigns or conventions, id an existing one")
            ids = []
            for i in range(int(p.get("count", 1))):
                c = dict(src, id=st.next_id(), title="%s %d" % (src["title"], i + 2))
                if table is st.campaigns:
                    c.update(ticket_present=None, point_presents=[])
                table[c["id"]] = c
                ids.append(c["id"])
            return {"ids": ids}
        raise not_found("unknown admin path")


def parse_body(raw, lenient=False):
    if not raw:
        return None
    try:
        return json.loads(raw.decode("utf-8"))
    except ValueError:
        if lenient:
            return None
        raise bad("リクエストの形式が正しくありません")


def json_out(status, obj):
    return status, "application/json; charset=utf-8", json.dumps(obj, ensure_ascii=False).encode("utf-8")


# ----------------------------------------------------------------------------- API endpoints
def check_password(pw):
    if not isinstance(pw, str) or not 4 <= len(pw) <= 32 or not re.match(r"^[\x21-\x7e]+$", pw):
        raise bad("パスワードは4〜32文字の半角英数記号で入力してください")
    return pw


def profile_fields(st, u, prof, signup):
    """Shared by POST /users and PUT /users/me: validate and apply the profile object."""
    nick = prof.get("nickname")
    if not isinstance(nick, str) or not nick.strip() or len(nick) > 10:
        raise bad("ニックネームを10文字以内で入力してください")
    if prof.get("sex") not in (0, 1, 2):
        raise bad("性別の指定が正しくありません")
    if prof.get("arcade_id") not in st.arcades:
        raise bad("マイゲーセンを選択してください")
    pref = prof.get("prefecture_id")
    if pref is not None and pref not in st.prefs:
        raise bad("都道府県の指定が正しくありません")
    birth = prof.get("birth_date")
    try:
        birth = dt.datetime.strptime(birth, "%Y-%m-%d").replace(tzinfo=JST) if birth is not None else None
    except (TypeError, ValueError):
        raise bad("生年月日の形式が正しくありません")
    if birth and birth > now():
        raise bad("生年月日の指定が正しくありません")
    u.update(nickname=nick.strip(), sex=prof["sex"], arcade_id=prof["arcade_id"], prefecture_id=pref)
    if birth is not None or signup:
        u["birth_date"] = birth


@route("POST", r"/login", "public")
def login(app, rq):
    b = rq.obj()
    u = rq.st.users.get(str(b.get("id")))
    if u is None:
        raise ApiErr(401005, "ログインIDまたはパスワードが正しくありません")
    if not hmac.compare_digest(str(b.get("password")), u["password"]):
        raise ApiErr(401007, "ログインIDまたはパスワードが正しくありません")
    return {"token": app.tokens(u), "profile": rq.st.j_profile(u)}


@route("POST", r"/refresh-token", "public")
def refresh_token(app, rq):
    p = app.read_jwt(rq.obj().get("refresh_token"), "refresh")
    u = rq.st.users.get(p.get("plato_id")) if p else None
    if u is None:
        raise ApiErr(401008, "リフレッシュトークンが正しくありません")
    if p.get("ver") != u["ver"]:
        raise ApiErr(401010, "パスワードが変更されました。再度ログインしてください")
    if p.get("exp", 0) <= time.time():
        raise ApiErr(401009, "ログインの有効期限が切れました。再度ログインしてください")
    return app.tokens(u)


@route("POST", r"/users", "public")
def sign_up(app, rq):
    st, b = rq.st, rq.obj()
    prof, password = rq.obj("profile"), check_password(rq.obj("profile").get("password"))
    pid = next(str(n) for n in range(30000001, 99999999) if str(n) not in st.users)  # 8-digit login id
    u = st.add_user({"plato_id": pid, "password": password, "icon_id": st.cfg["default_icon_id"],
                     "back_img_id": st.cfg["default_back_img_id"], "emblem_id": st.cfg["default_emblem_id"],
                     "notice_receive_status": b.get("notice_receive_status"), "push_receive_status": b.get("push_receive_status")},
                    lambda v: when(v, st.today))
    try:
        profile_fields(st, u, prof, True)
    except ApiErr:
        del st.users[pid]
        raise
    u["notice"] = {k: bool((b.get("notice_receive_status") or {}).get(k)) for k in ("campaign", "convention")}
    u["service_tickets"].append({"id": st.next_id(), "ticket_id": st.cfg["welcome_service_ticket_id"], "is_read": False})
    u["privileges"].append({"id": st.next_id(), "type": "service_ticket", "is_checked": False})
    return {"me": st.j_me(u), "token": app.tokens(u), "account": {"plato_id": pid, "password": password}}


@route("GET", r"/top")
def top(app, rq):
    st, u = rq.st, rq.user
    return {"me": st.j_me(u), "notices": [st.j_notice(n, u) for n in st.visible_notices() if n["id"] not in u["read_notices"]],
            "cards": [st.j_card(c) for c in u["cards"]], "announcements": [st.j_announcement(a) for a in st.visible_announcements()]}


@route("GET", r"/users/me/privilege-statuses")
def privilege_statuses(app, rq):
    return {"privilege_statuses": [dict(p) for p in rq.user["privileges"]]}


@route("PUT", r"/users/me/privilege-statuses/(\d+)")
def privilege_status_put(app, rq):
    ps = [p for p in rq.user["privileges"] if p["id"] == rq.args[0]]
    checked = rq.obj("privilege_status").get("is_checked")
    if not ps:
        raise not_found()
    if not isinstance(checked, bool):
        raise bad()
    ps[0]["is_checked"] = checked


@route("GET", r"/users/me/elements/(icons|back-imgs|emblems)")
def elements(app, rq):
    kind = rq.args[0].replace("-", "_")
    return {kind: page_after([rq.st.j_element(kind, e["id"]) for e in rq.st.owned(kind, rq.user)], rq.q)}


@route("GET", r"/game-categories", "public")
def game_categories(app, rq):
    return {"game_categories": [dict(id=c["id"], name=c["name"], game_id=c["game_id"]) for c in rq.st.game_categories]}


@route("GET", r"/games", "public")
def games(app, rq):
    cat, kw = intq(rq.q, "game_category_id"), rq.q.get("keyword")
    gs = [g for _, g in sorted(rq.st.games.items()) if (cat is None or cat < 0 or g["category_id"] == cat) and (not kw or kw in g["name"])]
    return {"games": page_after([rq.st.j_game(g["id"]) for g in gs], rq.q)}


@route("GET", r"/character-categories", "public")
def character_categories(app, rq):
    return {"character_categories": [dict(c) for c in rq.st.character_categories]}


@route("GET", r"/characters", "public")
def characters(app, rq):
    cat, kw = intq(rq.q, "character_category_id"), rq.q.get("keyword")
    cs = [c for _, c in sorted(rq.st.characters.items()) if (cat is None or cat < 0 or c["category_id"] == cat) and (not kw or kw in c["name"])]
    return {"characters": page_after([{"id": c["id"], "name": c["name"]} for c in cs], rq.q)}


@route("GET", r"/regions", "public")
def regions(app, rq):
    return {"regions": [dict(r) for r in rq.st.regions]}


@route("GET", r"/prefectures", "public")
def prefectures(app, rq):
    region = intq(rq.q, "region_id")
    return {"prefectures": [rq.st.j_pref(p["id"]) for _, p in sorted(rq.st.prefs.items()) if region is None or p["region_id"] == region]}


@route("GET", r"/arcades", "public")
def arcades(app, rq):
    pref, kw, medal = intq(rq.q, "prefecture_id"), rq.q.get("keyword"), rq.q.get("only_medal_bank") == "1"
    found = [a for _, a in sorted(rq.st.arcades.items()) if (pref is None or a["prefecture_id"] == pref)
             and (not kw or kw in a["name"] or kw in a["address"]) and (not medal or a["medal_bank"])]
    return {"arcades": [rq.st.j_arcade(a["id"]) for a in page_offset(found, rq.q)]}


@route("GET", r"/notices", "optional")
def notices(app, rq):
    return {"notices": page_after([rq.st.j_notice(n, rq.user) for n in rq.st.visible_notices()], rq.q)}


@route("GET", r"/notices/(\d+)", "optional")
def notice(app, rq):
    for n in rq.st.visible_notices():
        if n["id"] == rq.args[0]:
            return {"notice": rq.st.j_notice(n, rq.user)}
    raise not_found("お知らせが見つかりません")


@route("GET", r"/announcements/(\d+)", "optional")
def announcement(app, rq):
    for a in rq.st.visible_announcements():
        if a["id"] == rq.args[0]:
            return {"announcement": rq.st.j_announcement(a)}
    raise not_found("お知らせが見つかりません")


@route("GET", r"/tickets")
def tickets(app, rq):
    return rq.st.j_ticket_info(rq.user)


@route("GET", r"/tickets/coupons", "optional")
def coupons_on_sale(app, rq):
    cs = [rq.st.j_coupon(c, rq.user) for c in rq.st.visible_coupons()]
    return {"all_unread_count": len([c for c in cs if not c["is_read"]]), "coupons": page_after(cs, rq.q)}


@route("GET", r"/purchase-urls")
def purchase_urls(app, rq):
    st, cid = rq.st, intq(rq.q, "content_id")
    if rq.q.get("content_type") != "0":
        raise bad("content_type の指定が正しくありません")
    c = st.coupons.get(cid)
    if c is None or c not in st.visible_coupons():
        raise not_found("販売中のクーポンが見つかりません")
    token = secrets.token_urlsafe(16)
    st.purchases[token] = {"plato_id": rq.user["plato_id"], "coupon_id": cid, "done": False, "expires": now() + dt.timedelta(minutes=30)}
    return {"purchase_url": {"url": "%s/purchase/%s" % (BASE, token)}}


# --- conventions
def convention_list(rq, pick, newest_first=False):
    st, kw, pref = rq.st, rq.q.get("keyword"), intq(rq.q, "prefecture_id")
    cs = [c for _, c in sorted(st.conventions.items(), key=lambda kv: (kv[1]["date"], kv[0]), reverse=newest_first) if pick(c)
          and (not kw or kw in c["title"] or kw in st.arcades[c["arcade_id"]]["name"])
          and (pref is None or pref < 0 or st.arcades[c["arcade_id"]]["prefecture_id"] == pref)]
    return {"conventions": page_after([st.j_convention(c, rq.user) for c in cs], rq.q)}


@route("GET", r"/conventions", "optional")
def conventions(app, rq):
    today = now().replace(hour=0, minute=0, second=0, microsecond=0)
    return convention_list(rq, lambda c: c["date"] >= today)


@route("GET", r"/conventions/(\d+)", "optional")
def convention(app, rq):
    c = rq.st.conventions.get(rq.args[0])
    if c is None:
        raise not_found("大会が見つかりません")
    e = rq.user["entries"].get(c["id"]) if rq.user else None
    return {"convention": rq.st.j_convention(c, rq.user),
            "me": {"entry_name": e["entry_name"] if e else None, "character_name": e["character_name"] if e else None}}


@route("GET", r"/users/me/entry-conventions")
def entry_conventions(app, rq):
    return convention_list(rq, lambda c: rq.st.conv_status(rq.user, c) in ("waiting", "selected", "unselected"))


@route("POST", r"/users/me/entry-conventions")
def entry_convention_post(app, rq):
    b, st = rq.obj(), rq.st
    c = st.conventions.get(b.get("convention_id"))
    if c is None:
        raise not_found("大会が見つかりません")
    name, chara = b.get("entry_name"), b.get("character_name")
    if not isinstance(name, str) or not name.strip():
        raise bad("エントリー名を入力してください")
    if c["require_character_name"] and (not isinstance(chara, str) or not chara.strip()):
        raise bad("使用キャラクターを入力してください")
    reason = st.entry_block(rq.user, c)
    if reason:
        raise refused(reason)
    rq.user["entries"][c["id"]] = {"entry_name": name.strip(), "character_name": chara if isinstance(chara, str) else None,
                                   "entry_date": now(), "result": None}


@route("DELETE", r"/users/me/entry-conventions/(\d+)")
def entry_convention_delete(app, rq):
    c = rq.st.conventions.get(rq.args[0])
    if c is None or c["id"] not in rq.user["entries"]:
        raise not_found("エントリーが見つかりません")
    if rq.st.conv_status(rq.user, c) != "waiting" or now().date() >= c["date"].date():
        raise refused("このエントリーは取り消せません")
    del rq.user["entries"][c["id"]]


@route("GET", r"/users/me/attend-conventions")
def attend_conventions(app, rq):
    return convention_list(rq, lambda c: c["id"] in rq.user["attended"], newest_first=True)


@route("PUT", r"/users/me/attend-conventions/(\d+)")
def attend_convention_put(app, rq):
    c = rq.st.conventions.get(rq.args[0])
    if c is None:
        raise not_found("大会が見つかりません")
    if not rq.st.j_convention(c, rq.user)["accepting_allowed"]:
        raise refused("現在この大会の受付はできません")
    rq.user["attended"].add(c["id"])


# --- campaigns
@route("GET", r"/campaigns", "optional")
def campaigns(app, rq):
    cs = sorted([c for c in rq.st.campaigns.values() if c["duration"]["from"] <= now() <= c["duration"]["to"]],
                key=lambda c: (c["duration"]["from"], c["id"]), reverse=True)
    return {"campaigns": page_after([rq.st.j_campaign(c) for c in cs], rq.q)}


def started_campaign(rq):
    c = rq.st.campaigns.get(rq.args[0])
    if c is None or c["duration"]["from"] > now():
        raise not_found("キャンペーンが見つかりません")
    return c


@route("GET", r"/campaigns/(\d+)", "optional")
def campaign(app, rq):
    return {"campaign": rq.st.j_campaign(started_campaign(rq))}


@route("GET", r"/campaigns/(\d+)/ticket-presents")
def ticket_presents(app, rq):
    c = started_campaign(rq)
    if not c.get("ticket_present"):
        raise not_found("このキャンペーンにチケット景品はありません")
    return {"me": {"present_ticket_count": rq.st.campaign_balance(rq.user, c, 0)},
            "ticket_present": rq.st.j_present(c["ticket_present"], "t", "required_ticket_count")}


@route("GET", r"/campaigns/(\d+)/point-presents")
def point_presents(app, rq):
    c = started_campaign(rq)
    return {"me": {"present_point": rq.st.campaign_balance(rq.user, c, 1)},
            "point_presents": [rq.st.j_present(p, "p", "required_point") for p in c.get("point_presents", [])]}


@route("POST", r"/users/me/campaign-entries/(tickets|points)")
def campaign_entries_post(app, rq):
    st, kind = rq.st, 0 if rq.args[0] == "tickets" else 1
    index, key = (st.tpresents, "required_ticket_count") if kind == 0 else (st.ppresents, "required_point")
    items = rq.obj().get("campaign_entries")
    if not isinstance(items, list) or not items:
        raise bad("応募内容を指定してください")
    cost = defaultdict(int)
    for it in items:
        if not isinstance(it, dict) or it.get("present_id") not in index or not isinstance(it.get("count"), int) or it["count"] < 1:
            raise bad("応募内容が正しくありません")
        c, p = index[it["present_id"]]
        if not p["duration"]["from"] <= now() <= p["duration"]["to"] or not c["duration"]["from"] <= now() <= c["duration"]["to"]:
            raise refused("応募期間外です")
        cost[c["id"]] += it["count"] * p[key]
    for cid, need in cost.items():
        if st.campaign_balance(rq.user, st.campaigns[cid], kind) < need:
            raise refused("チケットが足りません" if kind == 0 else "ポイントが足りません")
    for it in items:
        rq.user["campaign_entries"].append({"id": st.next_id(), "present_type": kind, "present_id": it["present_id"],
                                            "count": it["count"], "date": now()})


@route("GET", r"/users/me/campaign-entries")
def campaign_entries(app, rq):
    es = sorted(rq.user["campaign_entries"], key=lambda e: (e["date"], e["id"]), reverse=True)
    return {"campaign_entries": page_after([rq.st.j_campaign_entry(e) for e in es], rq.q)}


# --- rankings
def ranking_rows(rq, frm, to):
    st = rq.st
    rows = st.ranking(frm, to, st.scope(rq.user, rq.q))
    return {"duration": {"from": fmt_d(frm), "to": fmt_d(to)},
            "rankings": [{"plato_id": pid, "nickname": st.users[pid]["nickname"], "rank": rank, "exp": p}
                         for pid, p, rank in page_offset(rows, rq.q)]}


@route("GET", r"/rankings/(\d+)", "optional")
def rankings_year(app, rq):
    return ranking_rows(rq, *period(rq.args[0]))


@route("GET", r"/rankings/(\d+)/(\d+)", "optional")
def rankings_month(app, rq):
    return ranking_rows(rq, *period(rq.args[0], rq.args[1]))


@route("GET", r"/users/me/rankings/(\d+)")
def my_ranking_year(app, rq):
    return {"user_ranking": [rq.st.my_rank(rq.user, *period(rq.args[0]), members=rq.st.scope(rq.user, rq.q))]}


@route("GET", r"/users/me/rankings/(\d+)/(\d+)")
def my_ranking_month(app, rq):
    return {"user_ranking": [rq.st.my_rank(rq.user, *period(rq.args[0], rq.args[1]), members=rq.st.scope(rq.user, rq.q))]}


@route("GET", r"/users/me/ranking-histories")
def ranking_histories(app, rq):
    st, u = rq.st, rq.user
    to = intq(rq.q, "to_year", now().year)
    frm = intq(rq.q, "from_year", to - 2)
    out = []
    for y in range(min(to, now().year), frm - 1, -1):
        months = []
        for m in range(12, 0, -1):
            if dt.datetime(y, m, 1, tzinfo=JST) <= now():
                r = st.my_rank(u, *period(y, m))
                if r["point"] > 0:
                    months.append({"month": m, "user_ranking": r})
        if months:
            out.append({"year": y, "user_ranking": st.my_rank(u, *period(y)), "monthly_ranking_histories": months})
    return {"ranking_histories": out}


# --- my data
@route("GET", r"/users/me")
def me(app, rq):
    return {"me": rq.st.j_me(rq.user)}


@route("PUT", r"/users/me")
def me_put(app, rq):
    st, u, b = rq.st, rq.user, rq.obj()
    prof = rq.obj("profile")
    owned = {k: {e["id"] for e in st.owned(k, u)} for k in ("icons", "back_imgs", "emblems")}
    if prof.get("icon_id") not in owned["icons"] or prof.get("back_img_id") not in owned["back_imgs"] \
            or (prof.get("emblem_id") is not None and prof["emblem_id"] not in owned["emblems"]):
        raise bad("選択できないアイコン・背景・エンブレムが含まれています")
    games, chars = prof.get("my_game_ids", []), prof.get("my_character_ids", [])
    if not isinstance(games, list) or not isinstance(chars, list) or any(g not in st.games for g in games) \
            or any(c not in st.characters for c in chars):
        raise bad("マイゲーム・マイキャラクターの指定が正しくありません")
    profile_fields(st, u, prof, False)
    u.update(icon_id=prof["icon_id"], back_img_id=prof["back_img_id"], emblem_id=prof.get("emblem_id"),
             my_game_ids=list(dict.fromkeys(games)), my_character_ids=list(dict.fromkeys(chars)))
    if isinstance(b.get("notice_receive_status"), dict):
        u["notice"] = {k: bool(b["notice_receive_status"].get(k)) for k in ("campaign", "convention")}
    if "push_receive_status" in b:
        u["push"] = bool(b["push_receive_status"])
    return {"me": st.j_me(u)}


@route("POST", r"/users/me/delete")
def me_delete(app, rq):
    if not hmac.compare_digest(str(rq.obj().get("password")), rq.user["password"]):
        raise ApiErr(401007, "パスワードが正しくありません")
    del rq.st.users[rq.user["plato_id"]]


@route("GET", r"/users/me/accounts")
def accounts(app, rq):
    return {"account": {"plato_id": rq.user["plato_id"], "password": rq.user["password"]}}


@route("PUT", r"/users/me/accounts/password")
def password_put(app, rq):
    b, u = rq.obj(), rq.user
    if not hmac.compare_digest(str(b.get("current_password")), u["password"]):
        raise ApiErr(401007, "現在のパスワードが正しくありません")
    u["password"] = check_password(b.get("new_password"))
    u["ver"] += 1
    return {"account": {"plato_id": u["plato_id"], "password": u["password"]}, "token": app.tokens(u)}


@route("GET", r"/users/me/coupons")
def my_coupons(app, rq):
    hs = rq.st.held(rq.user, "coupons")
    return {"all_remaining_count": sum(h["count"] for h in hs),
            "user_coupons": page_after([{"id": h["id"], "expire_date": fmt_d(h["expire"]), "count": h["count"],
                                         "coupon": rq.st.j_coupon(rq.st.coupons[h["coupon_id"]], rq.user)} for h in hs], rq.q)}


@route("GET", r"/users/me/(service-tickets|exchange-tickets)")
def my_tickets(app, rq):
    kind = rq.args[0].replace("-", "_")
    hs = rq.st.held(rq.user, kind)
    return {"all_unread_count": len([h for h in hs if not h["is_read"]]),
            kind: page_after([rq.st.j_held_ticket(h, kind) for h in hs], rq.q)}


@route("DELETE", r"/users/me/exchange-tickets/(\d+)")
def exchange_ticket_use(app, rq):
    hs = [h for h in rq.st.held(rq.user, "exchange_tickets") if h["id"] == rq.args[0]]
    if not hs:
        raise not_found("引換券が見つかりません")
    rq.user["exchange_tickets"].remove(hs[0])


@route("GET", r"/users/me/(play|checkin|angya)-histories")
def histories(app, rq):
    st, kind = rq.st, rq.args[0]
    items = list(st.by_user[rq.user["plato_id"]][kind])
    if rq.q.get("from_date"):
        try:
            since = dt.datetime.strptime(rq.q["from_date"], "%Y-%m-%d").date()
        except ValueError:
            raise bad("from_date の形式が正しくありません")
        items = [x for x in items if x["date"].date() >= since]
    order = rq.q.get("order") or "date_desc"
    keys = {"date": lambda x: (x["date"], x["id"]), "arcade_name": lambda x: (st.arcades[x["arcade_id"]]["name"], x["date"], x["id"])}
    if kind == "play":
        keys["game_name"] = lambda x: (st.games[x["game_id"]]["name"], x["date"], x["id"])
    m = re.match(r"^(date|arcade_name|game_name)_(asc|desc)$", order)
    if not m or m.group(1) not in keys:
        raise bad("order の指定が正しくありません")
    items.sort(key=keys[m.group(1)], reverse=m.group(2) == "desc")
    out = [dict({"id": x["id"], "arcade": st.j_arcade(x["arcade_id"]), "exp": x["exp"], "date": fmt_dt(x["date"])},
                **({"game": st.j_game(x["game_id"])} if kind == "play" else {})) for x in items]
    return {kind + "_histories": page_after(out, rq.q)}


# --- cards
@route("GET", r"/users/me/cards")
def cards(app, rq):
    return {"cards": [rq.st.j_card(c) for c in rq.user["cards"]]}


def my_card(rq):
    for c in rq.user["cards"]:
        if c["id"] == rq.args[0]:
            return c
    raise not_found("カードが見つかりません")


@route("PATCH", r"/users/me/cards/(\d+)")
def card_patch(app, rq):
    c, name = my_card(rq), rq.obj().get("name")
    if not isinstance(name, str) or not name.strip() or len(name) > 20:
        raise bad("カード名を20文字以内で入力してください")
    c["name"] = name.strip()


@route("DELETE", r"/users/me/cards/(\d+)")
def card_delete(app, rq):
    rq.user["cards"].remove(my_card(rq))


@route("POST", r"/users/me/temp-cards")
def temp_card_post(app, rq):
    name = rq.obj("temp_card").get("name")
    if not isinstance(name, str) or not name.strip() or len(name) > 20:
        raise bad("カード名を20文字以内で入力してください")
    if len(rq.user["cards"]) >= rq.st.cfg["card_limit"]:
        raise refused("登録できるカードは%d枚までです" % rq.st.cfg["card_limit"])
    rq.user["temp_card"] = {"name": name.strip(), "onetime_password": "%08d" % secrets.randbelow(10 ** 8), "finished": False}
    return {"temp_card": {"name": rq.user["temp_card"]["name"], "onetime_password": rq.user["temp_card"]["onetime_password"]}}


@route("GET", r"/users/me/temp-cards")
def temp_card_status(app, rq):
    return {"status": {"is_finished": bool(rq.user["temp_card"] and rq.user["temp_card"]["finished"])}}


# --- medal banks
@route("GET", r"/users/me/medal-banks")
def medal_banks(app, rq):
    return {"medal_banks": [rq.st.j_medal_bank(m) for m in rq.user["medal_banks"]]}


@route("POST", r"/users/me/medal-banks")
def medal_bank_post(app, rq):
    st, b, u = rq.st, rq.obj(), rq.user
    a = st.arcades.get(b.get("arcade_id"))
    if a is None or not a["medal_bank"]:
        raise bad("メダルバンク対応店舗を選択してください")
    acc = st.medal_accounts.get(b.get("id"))
    if acc is None or acc["arcade_id"] != a["id"] or not hmac.compare_digest(str(b.get("password")), acc["password"]):
        raise ApiErr(401005, "メダルバンクIDまたはパスワードが正しくありません")
    if any(m["account"] == acc["id"] for m in u["medal_banks"]):
        raise bad("このメダルバンクは登録済みです")
    if any(m["account"] == acc["id"] for x in st.users.values() for m in x["medal_banks"]):
        raise refused("このメダルバンクは他のユーザーが登録しています")
    if len(u["medal_banks"]) >= st.cfg["medal_bank_limit"]:
        raise refused("登録できるメダルバンクは%d件までです" % st.cfg["medal_bank_limit"])
    u["medal_banks"].append({"id": st.next_id(), "account": acc["id"]})


@route("DELETE", r"/users/me/medal-banks/(\d+)")
def medal_bank_delete(app, rq):
    ms = [m for m in rq.user["medal_banks"] if m["id"] == rq.args[0]]
    if not ms:
        raise not_found("メダルバンクが見つかりません")
    rq.user["medal_banks"].remove(ms[0])


# --- read marks
def ids_in(rq, key):
    ids = rq.obj().get(key)
    if not isinstance(ids, list) or not all(isinstance(i, int) for i in ids):
        raise bad()
    return set(ids)


@route("POST", r"/users/me/read-notices")
def read_notices(app, rq):
    rq.user["read_notices"] |= ids_in(rq, "read_notice_ids") & {n["id"] for n in rq.st.notices}


@route("POST", r"/users/me/read-coupons")
def read_coupons(app, rq):
    rq.user["read_coupons"] |= ids_in(rq, "read_coupon_ids") & set(rq.st.coupons)


@route("POST", r"/users/me/read-all-coupons")
def read_all_coupons(app, rq):
    rq.user["read_coupons"] |= {c["id"] for c in rq.st.visible_coupons()}


@route("POST", r"/users/me/read-(service|exchange)-tickets")
def read_tickets(app, rq):
    ids = ids_in(rq, "read_%s_ticket_ids" % rq.args[0])
    for h in rq.user[rq.args[0] + "_tickets"]:
        h["is_read"] = h["is_read"] or h["id"] in ids


@route("POST", r"/users/me/read-all-(service|exchange)-tickets")
def read_all_tickets(app, rq):
    for h in rq.user[rq.args[0] + "_tickets"]:
        h["is_read"] = True


# --- ID link
@route("GET", r"/captcha-images", "public")
def captcha_images(app, rq):
    ses = secrets.token_hex(8)
    rq.st.captchas[ses] = {"answer": "%05d" % secrets.randbelow(10 ** 5), "expires": now() + dt.timedelta(minutes=10)}
    return {"captcha_image": {"url": image("captcha_" + ses, 200, 60)["url"], "ses_rec_id": ses}}


def check_sega(rq):
    """Captcha first, then the ID and its password; the captcha is spent only when both pass."""
    s = rq.obj("sega_id")
    c = rq.st.captchas.get(s.get("ses_rec_id"))
    if c is None or c["expires"] < now():
        raise bad("画像認証の有効期限が切れました。画像を更新してください")
    if str(s.get("captcha_image", "")).strip() != c["answer"]:
        raise bad("画像認証の文字が正しくありません")
    pw = rq.st.sega_ids.get(s.get("id"))
    if pw is None or not hmac.compare_digest(str(s.get("password")), pw):
        raise ApiErr(401005, "IDまたはパスワードが正しくありません")
    return s["id"], s["ses_rec_id"]


@route("POST", r"/sega-id/plato-id", "public")
def forgotten_account(app, rq):
    sid, ses = check_sega(rq)
    for u in rq.st.users.values():
        if u["sega_id"] == sid:
            del rq.st.captchas[ses]
            return {"account": {"plato_id": u["plato_id"], "password": u["password"]}}
    raise not_found("このIDと連携しているアカウントはありません")


@route("GET", r"/users/me/sega-id/status")
def sega_status(app, rq):
    return {"status": {"is_linked": rq.user["sega_id"] is not None}}


@route("POST", r"/users/me/sega-id")
def sega_link(app, rq):
    if rq.user["sega_id"] is not None:
        raise bad("すでにID連携しています")
    sid, ses = check_sega(rq)
    if any(u["sega_id"] == sid for u in rq.st.users.values()):
        raise refused("このIDは他のアカウントと連携しています")
    del rq.st.captchas[ses]
    rq.user["sega_id"] = sid


@route("DELETE", r"/users/me/sega-id")
def sega_unlink(app, rq):
    if rq.user["sega_id"] is None:
        raise bad("ID連携していません")
    rq.user["sega_id"] = None


# ----------------------------------------------------------------------------- HTTP plumbing
class Handler(BaseHTTPRequestHandler):
    server_version = "StubApiServer/1.0"

    def handle_any(self):
        try:
            raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
            method = self.command
            if method == "POST" and self.headers.get("X-HTTP-Method-Override"):
                method = self.headers["X-HTTP-Method-Override"].strip().upper()
            status, ctype, data = self.server.app.dispatch(method, self.path, self.headers, raw)
        except Exception:
            traceback.print_exc()
            status, ctype, data = json_out(500, {"error": {"error_code": 500002, "message": "サーバーエラーが発生しました"}})
        self.send_response(status)
        if data is not None:
            self.send_header("Content-Type", ctype)
            self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if data:
            self.wfile.write(data)

    do_GET = do_POST = do_PUT = do_PATCH = do_DELETE = handle_any

    def log_message(self, fmt, *args):
        sys.stderr.write("[stub-api] %s %s\n" % (self.address_string(), fmt % args))


class TlsServer(ThreadingHTTPServer):
    daemon_threads = True

    def __init__(self, addr, app, ctx):
        super().__init__(addr, Handler)
        self.app, self.ctx = app, ctx

    def finish_request(self, request, client_address):  # TLS handshake in the request's own thread
        request.settimeout(60)
        try:
            conn = self.ctx.wrap_socket(request, server_side=True)
        except (ssl.SSLError, OSError):
            return
        try:
            Handler(conn, client_address, self)
        finally:
            conn.close()


def ensure_cert(state_dir):
    cert, key, store = (os.path.join(state_dir, n) for n in ("cert.pem", "key.pem", "truststore.p12"))
    if not (os.path.exists(cert) and os.path.exists(key)):
        tmp = "%s.%d" % (cert, os.getpid())
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-sha256", "-days", "3650",
                        "-subj", "/CN=" + API_HOST, "-addext",
                        "subjectAltName=DNS:%s,DNS:%s,DNS:localhost,IP:127.0.0.1" % (API_HOST, PNOTE_HOST),
                        "-keyout", tmp + ".key", "-out", tmp], check=True, capture_output=True)
        os.replace(tmp + ".key", key)
        os.replace(tmp, cert)
        if os.path.exists(store):
            os.remove(store)
    if not os.path.exists(store):
        tmp = "%s.%d" % (store, os.getpid())
        subprocess.run(["keytool", "-importcert", "-storetype", "PKCS12", "-noprompt", "-alias", "stub-api-server",
                        "-file", cert, "-keystore", tmp, "-storepass", "changeit"], check=True, capture_output=True)
        os.replace(tmp, store)
    return cert, key


def main():
    ap = argparse.ArgumentParser(description="Stand-in API / config / push-vendor / image server (see module docstring).")
    ap.add_argument("--state-dir", required=True)
    ap.add_argument("--port", type=int, default=443)
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--pid-file")
    ap.add_argument("--data", default=os.path.join(HERE, "data.json"))
    ap.add_argument("--config-seed", default=os.path.join(HERE, "config.json"))
    ap.add_argument("--access-ttl", type=int, default=int(os.environ.get("STUB_ACCESS_TTL", 3600)))
    ap.add_argument("--refresh-ttl", type=int, default=int(os.environ.get("STUB_REFRESH_TTL", 30 * 86400)))
    args = ap.parse_args()
    os.makedirs(args.state_dir, exist_ok=True)
    cert, key = ensure_cert(args.state_dir)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(cert, key)
    server = TlsServer((args.host, args.port), App(args), ctx)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    if args.pid_file:
        with open(args.pid_file, "w") as f:
            f.write("%d\n" % os.getpid())
    print("stub api server on https://%s:%d (state %s)" % (args.host, args.port, args.state_dir), flush=True)
    try:
        server.serve_forever()
    except (KeyboardInterrupt, SystemExit):
        pass
    finally:
        server.server_close()
        if args.pid_file and os.path.exists(args.pid_file) and open(args.pid_file).read().strip() == str(os.getpid()):
            os.remove(args.pid_file)


if __name__ == "__main__":
    main()
