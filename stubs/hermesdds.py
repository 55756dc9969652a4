#!/usr/bin/env python3
"""HermesDDS web-service stand-in: the cloud service to which the app ties a Host Box.

  python3 stubs/hermesdds.py [--member ACCOUNT:PASSWORD:NICKNAME ...] [--friends ACCOUNT:ACCOUNT ...]

Serves http://127.0.0.1:8380/HermesDDS/<method> (the app's R.string.WSServer). A request is a form
POST with the method's argument ("arg", once or per address) and the account, nickname, device and
plan that the app sends along (see net.jaldanix.WebServices.WebServicesApi); the answer is a JSON
object with "errorCode" (codes from the app's ErrorMapping tables) and the method's counts and
members. Members, their devices, friends and shares are kept in memory; members exist when given
at the start or registered through the app. A serial-number card is a purchase that this stand-in
cannot take: it always answers that the card has not been paid.
"""
import hashlib
import json
import re
import sys
import threading
from datetime import date, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

PORT = 8380
PLANS = [dict(id='1', planTitle='90 Day-Trial', months=3), dict(id='2', planTitle='12 Months', months=12)]
EMAIL = re.compile(r'^[^@\s]+@[^@\s]+\.[^@\s]+$')

lock = threading.Lock()
members = {}   # account -> dict(nickName, password (MD5), friends (accounts))
devices = {}   # id -> dict(roleName, owner, planId, endDate, shares (addresses))


def md5(text):
    return hashlib.md5(text.encode('utf-8')).hexdigest()


def numbered(prefix, items):
    return dict(('%s%d' % (prefix, i), item) for i, item in enumerate(items))


def signed_in(req):
    member = members.get(req['account'])
    if member is None:
        return None, 'W00001'
    if req.get('arg') != member['password']:
        return None, 'W00002'
    return member, None


def own_devices(account):
    return [(oid, d) for oid, d in sorted(devices.items()) if d['owner'] == account]


def handle(method, req):
    account = req['account']
    if method == 'Member_App_Action':
        nick = req['nickName']
        if account in members:
            return dict(errorCode='W00016')
        if not 3 <= len(nick) <= 25:
            return dict(errorCode='W00017')
        if any(m['nickName'].lower() == nick.lower() for m in members.values()):
            return dict(errorCode='W00004')
        members[account] = dict(nickName=nick, password=req['arg'], friends=[])
        return dict(errorCode='I00001')
    if method == 'Member_App_Up':
        if account not in members:
            return dict(errorCode='W00001')
        members[account]['password'] = req['arg']
        return dict(errorCode='I00013')
    if method == 'Member_App_Plan':
        return dict(errorCode='I00011', planCount=len(PLANS),
                    **numbered('plan', [dict(id=p['id'], planTitle=p['planTitle']) for p in PLANS]))
    if method == 'Member_App_Friends':
        member = members.get(account)
        if member is None:
            return dict(errorCode='W00001', friendCount=0)
        friends = [dict(nickName=members[f]['nickName'], roleId=f, oid=md5(f)[:8]) for f in member['friends']]
        return dict(errorCode='I00009', friendCount=len(friends), **numbered('member', friends))
    if method == 'Member_App_AddDevice':
        if account not in members:
            return dict(errorCode='W00001')
        name = req['deviceName']
        for oid, d in devices.items():
            if d['roleName'].lower() == name.lower():
                if d['owner'] != account:
                    return dict(errorCode='W00005')
                return dict(errorCode='I00006', deviceId=oid)
        oid = str(1000 + len(devices))
        devices[oid] = dict(roleName=name, owner=account, planId='', endDate='', shares=[])
        return dict(errorCode='I00006', deviceId=oid)
    if method == 'Member_App_AddService':
        device = devices.get(req['deviceId'])
        plan = next((p for p in PLANS if p['id'] == req['arg']), None)
        if device is None or device['owner'] != account:
            return dict(errorCode='W00006')
        if plan is None:
            return dict(errorCode='W00007')
        device['planId'] = plan['id']
        device['endDate'] = (date.today() + timedelta(days=30 * plan['months'])).isoformat()
        return dict(errorCode='I00007')
    if method == 'Member_App_Share':
        device = devices.get(req['deviceId'])
        if device is None or device['owner'] != account:
            return dict(errorCode='W00006')
        addresses = req['args'] or ['']
        if not all(EMAIL.match(a) for a in addresses):
            return dict(errorCode='W00011')
        device['shares'].extend(a for a in addresses if a not in device['shares'])
        return dict(errorCode='I00004')
    member, error = signed_in(req)
    if method == 'Member_Validator':
        return dict(errorCode=error or 'I00018')
    if method == 'Member_Device_List':
        if error:
            return dict(errorCode=error, memberCount=0)
        mine = [dict(roleType=4, roleName=d['roleName'], oid=oid) for oid, d in own_devices(account)]
        return dict(errorCode='I00010', memberCount=len(mine), **numbered('member', mine))
    if method in ('Member_SN_Pay', 'Member_App_SN_add', 'Member_App_SN_edit'):
        return dict(errorCode=error or 'W00009')
    return dict(errorCode='E00004')


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        method = self.path.rstrip('/').rsplit('/', 1)[-1]
        form = parse_qs(self.rfile.read(int(self.headers.get('Content-Length', 0))).decode('utf-8'),
                        keep_blank_values=True)
        req = dict((k, v[0]) for k, v in form.items())
        req.setdefault('account', '')
        req.setdefault('nickName', '')
        req.setdefault('deviceName', '')
        req.setdefault('deviceId', '')
        req['args'] = form.get('arg', [])
        with lock:
            answer = handle(method, req)
        print('%s %s -> %s' % (method, req.get('account'), answer['errorCode']), flush=True)
        body = json.dumps(answer).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


def main(args):
    for kind, value in zip(args[::2], args[1::2]):
        if kind == '--member':
            account, password, nick = value.split(':', 2)
            members[account] = dict(nickName=nick, password=md5(password), friends=[])
        elif kind == '--friends':
            a, b = value.split(':', 1)
            members[a]['friends'].append(b)
            members[b]['friends'].append(a)
    print('hermesdds: serving http://127.0.0.1:%d/HermesDDS/' % PORT, flush=True)
    ThreadingHTTPServer(('127.0.0.1', PORT), Handler).serve_forever()


if __name__ == '__main__':
    main(sys.argv[1:])
