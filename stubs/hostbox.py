#!/usr/bin/env python3
"""Host Box stand-in: plays one or more Host Boxes (the video recorder boxes the app sets up) on
this machine, each on its own loopback address.

  python3 stubs/hostbox.py [IP:NAME[:OS] ...]
      (default: 127.0.0.2:Office 127.0.0.3:Warehouse 127.0.0.4:Studio:W)

OS is the server's system as the box reports it: L (Linux, when left out), W (Windows) or A.

Each box answers the app's UDP search on port 9529 (a socket on 127.0.0.255 answers the broadcast
for every box, one on the box's own address answers a direct search) and serves TCP port 8013:
the UniMSG requests that the libUniTask replacement (stubs/native/UniTask.c) passes on unchanged,
and the video and sound that the libUAMediaSDK replacement (stubs/native/UAMediaSDK.c) plays.
Every box keeps its settings in memory, starting from the defaults below, and answers each request
from them. The wire format is written down in stubs/native/wire.h.
"""
import hashlib
import math
import socket
import struct
import sys
import threading
import time
import xml.etree.ElementTree as ET
from xml.sax.saxutils import escape

PORT = 8013
SEARCH_PORT = 9529
MAX_FRAME = 64 * 1024 * 1024


def md5(text):
    return hashlib.md5(text.encode('utf-8')).hexdigest()


def tags(fields):
    return ''.join('<%s>%s</%s>' % (k, escape(str(v)), k) for k, v in fields)


def unimsg(fields):
    return '<UniMSG>%s</UniMSG>' % tags(fields)


def error(reason):
    return '<UniMSG>ERROR: %s</UniMSG>' % escape(reason)


OK = '<UniMSG><Result>OK</Result></UniMSG>'

# Camera models the box knows (LoadDeviceType); sizes and codecs are '#'-separated lists.
DEVICE_TYPES = [
    dict(DeviceMaker='JaldaNix', DeviceModel='JN-IPC100', DeviceLib='JaldaNixIPC', DeviceKey='615',
         DeviceAccount='admin', DevicePassword='admin', VideoCount='1', Profile='',
         VEncodeType='H.264#MJPEG', H264='1280X720#640X480#320X240', MJPEG='640X480#320X240', MPEG4=''),
    dict(DeviceMaker='JaldaNix', DeviceModel='JN-IPC200', DeviceLib='JaldaNixIPC', DeviceKey='616',
         DeviceAccount='admin', DevicePassword='admin', VideoCount='1', Profile='',
         VEncodeType='H.264#MPEG4', H264='1920X1080#1280X720#640X480', MJPEG='', MPEG4='640X480#320X240'),
    dict(DeviceMaker='JaldaNix', DeviceModel='JN-DVR4', DeviceLib='JaldaNixDVR', DeviceKey='610',
         DeviceAccount='admin', DevicePassword='admin', VideoCount='4', Profile='',
         VEncodeType='', H264='', MJPEG='', MPEG4=''),
    dict(DeviceMaker='ONVIF', DeviceModel='ONVIF-IPC', DeviceLib='ONVIF', DeviceKey='608',
         DeviceAccount='admin', DevicePassword='admin', VideoCount='1', Profile='',
         VEncodeType='', H264='', MJPEG='', MPEG4=''),
    dict(DeviceMaker='Generic', DeviceModel='RTSP-IPC', DeviceLib='RTSP', DeviceKey='258',
         DeviceAccount='admin', DevicePassword='', VideoCount='1', Profile='',
         VEncodeType='', H264='', MJPEG='', MPEG4=''),
    dict(DeviceMaker='Generic', DeviceModel='USB_CAM', DeviceLib='USBCAM', DeviceKey='622',
         DeviceAccount='', DevicePassword='', VideoCount='1', Profile='',
         VEncodeType='MJPEG', H264='', MJPEG='640X480#320X240', MPEG4=''),
]

# Cameras the box sees on its network, one list per search kind.
SEEN_HERCULES = [dict(DeviceMaker='JaldaNix', DeviceKey='615', IP='192.168.77.21', MAC='00:1A:2B:77:00:21',
                      ModelNumber='JN-IPC100', MsgType='DISCOVERY', Name='Lobby', Port='80', Status='Online')]
SEEN_ONVIF = [dict(XAddr='http://192.168.77.107:8080/onvif/device_service', Type='NetworkVideoTransmitter',
                   Version='2.0', Account='admin', Password='admin',
                   Profiles=[('profile_1', 'MainStream', 'H264', '1280', '720', '4096', '25', 'rtsp://192.168.77.107:554/stream1'),
                             ('profile_2', 'SubStream', 'H264', '640', '360', '1024', '15', 'rtsp://192.168.77.107:554/stream2')])]
SEEN_UPNP = [dict(Description='IP camera', DeviceKey='616', IP='192.168.77.31', Mac='00:1A:2B:77:00:31',
                  ManufacturerName='JaldaNix', ModelName='JN-IPC200', ModelNumber='JN-IPC200')]

STREAM_FIELDS = ['StreamPort', 'D-VEncodeType', 'D-VideoSize', 'D-Profile', 'D-StreamParam', 'D-Type',
                 'L-VEncodeType', 'L-VideoSize', 'L-Profile', 'L-StreamParam', 'L-Type']
CHANNEL_FIELDS = ['NetworkIP', 'NetworkPort', 'MAC', 'DeviceName', 'DeviceAccount', 'DevicePassword',
                  'DeviceKey', 'ParentDeviceKey', 'DeviceLib', 'VideoChannel', 'DetailXML']
# One plain RGB 565 colour per channel, so that channels can be told apart.
COLOURS = [0xF800, 0x07E0, 0x001F, 0xFFE0]


def channel(name, ip, key, size, device_key):
    ch = dict(NetworkIP=ip, NetworkPort='80', MAC='', DeviceName=name, DeviceAccount='admin',
              DevicePassword='admin', DeviceKey=device_key, ParentDeviceKey=key, DeviceLib='JaldaNixIPC',
              VideoChannel='1', DetailXML='')
    ch.update({'StreamPort': '0', 'D-VEncodeType': 'h264', 'D-VideoSize': size, 'D-Profile': '',
               'D-StreamParam': '/h264/media.amp?resolution=' + size, 'D-Type': '-1', 'L-VEncodeType': 'h264',
               'L-VideoSize': '320x240', 'L-Profile': '', 'L-StreamParam': '/h264/media.amp?resolution=320x240',
               'L-Type': '-1'})
    return ch


class Box:
    def __init__(self, ip, name, os='L'):
        self.ip, self.name, self.os = ip, name, os
        self.mac = '001A2B0000%02X' % int(ip.split('.')[-1])
        self.lock = threading.Lock()
        self.sessions = set()
        self.next_key = 1000
        self.load_defaults()

    def load_defaults(self):
        self.users = {'Admin': md5('12345'), 'User': md5('12345')}
        self.general = dict(HBName=self.name, Audio='1', AutoRun='0', Minimize='0')
        self.hermes = dict(HermesEnable='N', RoleID='', RoleName='', Pwd='', EnableStatic='N', ExternalPort='0')
        self.host_ip = dict(DHCP='N', IP=self.ip, Hostname=self.name, SubMask='255.255.255.0',
                            Gateway='127.0.0.1', DNSI='127.0.0.1', DNSII='127.0.0.1')
        self.time = dict(NTP='Sync NTP', NTPURL='pool.ntp.org', TimeZone='GMT+08:00', UTC='yes')
        self.clock_offset = 0.0
        self.channels = [channel('Front Door', '192.168.77.11', '615', '640x480', '101'),
                         channel('Garage', '192.168.77.12', '615', '320x240', '102')]

    # --- search ---
    def discovery(self):
        return unimsg([('MsgType', 'DISCOVERY'), ('IP', self.ip), ('Port', PORT), ('Name', self.general['HBName']),
                       ('Status', 'Online'), ('DeviceMaker', 'JaldaNix'), ('ModelNumber', 'HB-100'),
                       ('MAC', self.mac), ('OS', self.os), ('DeviceKey', '1')])

    # --- requests ---
    def handle(self, session, text):
        try:
            msg = ET.fromstring(text)
        except ET.ParseError:
            return error('malformed request')
        if msg.findtext('APP') == 'UARGBASIC':
            return self.login(session, msg)
        if not session.user:
            return error('not logged in')
        kind = msg.findtext('MsgType')
        with self.lock:
            if kind == 'RunOnlineJob':
                return self.job(msg.findtext('JobCommand'), msg.findtext('JobUniMsg') or '')
            if kind == 'SubmitConsole':
                return self.console(inner(msg.findtext('Parameter')))
            if kind == 'UniUPNPLib.UniUPNP':
                return self.upnp(msg.findtext('Command'))
            if kind == 'ExecParameter':
                return self.onvif(inner(msg.findtext('Parameter')))
        return error('unknown request')

    def login(self, session, msg):
        user = msg.findtext('UserID') or ''
        password = msg.findtext('Pass') if msg.find('Pass') is not None else msg.findtext('Password')
        with self.lock:
            if self.users.get(user) != password:
                return unimsg([('LOGIN', 'FAIL')])
            if msg.findtext('ServiceID') == 'V':
                channel = int(msg.findtext('Channel') or '0')
                if not 0 < channel <= len(self.channels):
                    return error('no camera on channel %d' % channel)
                session.channel = channel
        session.user = user
        return unimsg([('LOGIN', 'OK'), ('ProductName', 'HB-100'), ('ProductOID', '1'),
                       ('SessionID', str(id(session))), ('Version', '1.0')])

    def job(self, command, job_msg):
        body = inner(job_msg) if job_msg.strip() else None
        if command == 'LoadGatewayName':
            return unimsg(self.general.items())
        if command == 'SaveGatewayName':
            self.general.update(pick(body, self.general))
            return OK
        if command == 'ChangePwd':
            user = body.findtext('UserID')
            if user not in self.users or not body.findtext('Pass'):
                return error('unknown user')
            self.users[user] = body.findtext('Pass')
            return OK
        if command == 'LoadHermesInfo':
            return unimsg(self.hermes.items())
        if command == 'SaveHermesInfo':
            values = pick(body, self.hermes)
            if not values.get('Pwd'):
                values.pop('Pwd', None)  # an empty password leaves the stored one
            self.hermes.update(values)
            return OK
        if command == 'GetHLoginState':
            # the viewer's DDS light: 1 signed in (green), 0 not signed in (red); gray while disabled
            if self.hermes['HermesEnable'] != 'Y':
                return '0'
            return '1' if self.hermes['RoleID'] and self.hermes['Pwd'] else '0'
        if command == 'GetIPInfo':
            return unimsg([('GatewayInternetIP', self.host_ip['IP']), ('GatewayLocalIP', self.host_ip['IP'])])
        if command == 'GetType':
            return unimsg([('OS', self.os), ('Type', '4'), ('CCLabel', 'HB-100')])
        if command == 'LoadDeviceType':
            return '<UniMSG>%s</UniMSG>' % ''.join(
                '<Line>%s</Line>' % tags([(k.replace('H264', 'H.264'), v) for k, v in t.items()])
                for t in DEVICE_TYPES)
        if command == 'LoadVideo':
            return '<UniMSG>%s</UniMSG>' % ''.join(self.video(ch) for ch in self.channels)
        if command == 'UpdateDevice':
            return self.update_devices(body)
        return error('unknown job ' + str(command))

    def video(self, ch):
        stream = '<UniMSG>%s</UniMSG>' % tags([(f, ch[f]) for f in STREAM_FIELDS])
        return '<Video>%s</Video>' % tags([(f, ch[f]) for f in CHANNEL_FIELDS] + [('StreamXML', stream)])

    def update_devices(self, body):
        device = body.find('Device')
        if device is None:
            return error('no devices')
        channels = []
        for node in device:
            ch = dict((f, node.findtext(f) or '') for f in CHANNEL_FIELDS)
            stream = node.find('StreamXML')
            ch.update((f, (stream.findtext(f) if stream is not None else '') or '') for f in STREAM_FIELDS)
            if ch['DeviceKey'] in ('', '-1', 'null'):
                self.next_key += 1
                ch['DeviceKey'] = str(self.next_key)
            channels.append(ch)
        if len(channels) > 4:
            return error('more cameras than channels')
        self.channels = channels
        return OK

    def console(self, task):
        if task is None:
            return error('malformed command')
        job, command = task.findtext('TaskType/JobType'), task.findtext('TaskType/CommandType')
        args = task.find('TaskType/Command')
        if (job, command) in (('SYSTEM', 'ResetMachine'), ('SYSTEM', 'ResetService'), ('DB', 'LoadDefault')):
            if job == 'DB':
                self.load_defaults()
            threading.Timer(0.2, self.restart, args=(list(self.sessions),)).start()
            return OK
        if (job, command) == ('IP', 'IPStatus'):
            return unimsg(self.host_ip.items())
        if (job, command) == ('IP', 'DHCP'):
            self.host_ip['DHCP'] = 'Y'
            return OK
        if (job, command) == ('IP', 'IPSet'):
            self.host_ip.update(pick(args, self.host_ip), DHCP='N')
            return OK
        if (job, command) == ('SYSTEM', 'NVRStatus'):
            return unimsg([('NVRName', self.general['HBName']), ('NTP', self.time['NTP']), ('ShowBoard', '1'),
                           ('ShowTime', '1'), ('ShowCH', '1'), ('DeviceID', '1'), ('DeviceIP', self.host_ip['IP']),
                           ('NVRLabel', 'HB-100'), ('Version', '1.0'), ('NetType', 'LAN'),
                           ('DeviceTime', time.strftime('%Y/%m/%d %H:%M:%S', self.now())), ('CtrlPort', PORT),
                           ('MacAddr', self.mac), ('UPNP', '1')])
        if (job, command) == ('TIME', 'TimeStatus'):
            t = self.now()
            return unimsg([('Year', t.tm_year), ('Month', t.tm_mon), ('Day', t.tm_mday), ('Hour', t.tm_hour),
                           ('Minute', t.tm_min), ('Second', t.tm_sec), ('TimeZone', self.time['TimeZone']),
                           ('NTPURL', self.time['NTPURL']), ('UTC', self.time['UTC'])])
        if (job, command) == ('TIME', 'ChangeTime'):
            try:
                wanted = time.mktime(tuple(int(args.findtext(k)) for k in ('Year', 'Month', 'Day', 'Hour', 'Minute'))
                                     + (0, 0, 0, -1))
            except (TypeError, ValueError, OverflowError):
                return error('invalid time')
            self.clock_offset = wanted - time.time()
            return OK
        if (job, command) == ('SYSTEM', 'NTPSet'):
            self.time['NTP'] = args.findtext('NTP') or ''
            return OK
        if (job, command) == ('TIME', 'NTPSet'):
            self.time.update(NTP='Sync NTP', NTPURL=args.findtext('NTPURL') or '')
            return OK
        if (job, command) == ('TIME', 'UTCTimeZone'):
            self.time.update(UTC=args.findtext('UTC') or '', TimeZone=args.findtext('TimeZone') or '')
            return OK
        return error('unknown command %s/%s' % (job, command))

    def now(self):
        return time.localtime(time.time() + self.clock_offset)

    def upnp(self, kind):
        seen = {'Hercules': SEEN_HERCULES, 'Onvif': SEEN_ONVIF, 'UPNP': SEEN_UPNP}.get(kind)
        if seen is None:
            return error('unknown search')
        fields = {'Onvif': ('XAddr', 'Type', 'Version')}.get(kind)
        return '<UniMSG>%s</UniMSG>' % ''.join(
            '<Line>%s</Line>' % tags([(k, v) for k, v in cam.items() if fields is None or k in fields])
            for cam in seen)

    def onvif(self, query):
        if query is None or query.findtext('Command') != 'GetBasicInfo':
            return error('unknown query')
        for cam in SEEN_ONVIF:
            host = cam['XAddr'].split('//')[1].split('/')[0]
            if host.split(':')[0] == query.findtext('NetworkIP') and \
                    cam['Account'] == (query.findtext('DeviceAccount') or '') and \
                    cam['Password'] == (query.findtext('DevicePassword') or ''):
                return '<UniMSG>%s</UniMSG>' % ''.join('<Profile>%s</Profile>' % tags(zip(
                    ('Token', 'Name', 'EncodeType', 'Width', 'Height', 'Bitrate', 'Framerate', 'StreamURI'), p))
                    for p in cam['Profiles'])
        return error('no ONVIF camera answers with this address and account')

    def restart(self, sessions):
        """A restart ends the sessions open when it was asked for; the box is back at once."""
        for s in sessions:
            s.close()

    # --- video ---
    def stream(self, session):
        """Sends the channel's frames, and sound while the box's audio is on, until the session ends."""
        with self.lock:
            index = session.channel - 1
            size = self.channels[index]['D-VideoSize'].lower().split('x')
        try:
            width, height = int(size[0]), int(size[1])
        except (ValueError, IndexError):
            width, height = 320, 240
        frame = b'V' + struct.pack('>II', width, height) + struct.pack('<H', COLOURS[index % 4]) * (width * height)
        sound = b'A' + struct.pack('>I', 8000) + b''.join(
            struct.pack('<h', int(8000 * math.sin(2 * math.pi * 440 * i / 8000))) for i in range(2000))
        while not session.closed:
            session.send(frame)
            if self.general['Audio'] == '1':
                session.send(sound)
            time.sleep(0.25)


def inner(text):
    try:
        return ET.fromstring(text) if text else None
    except ET.ParseError:
        return None


def pick(node, known):
    return dict((k, node.findtext(k) or '') for k in known if node is not None and node.find(k) is not None)


class Session:
    def __init__(self, box, conn):
        self.box, self.conn = box, conn
        self.user, self.channel, self.closed = None, None, False
        self.send_lock = threading.Lock()

    def send(self, data):
        if isinstance(data, str):
            data = data.encode('utf-8')
        try:
            with self.send_lock:
                self.conn.sendall(struct.pack('>I', len(data)) + data)
        except OSError:
            self.close()

    def receive(self):
        head = recv_all(self.conn, 4)
        if head is None:
            return None
        size = struct.unpack('>I', head)[0]
        if size > MAX_FRAME:
            return None
        data = recv_all(self.conn, size)
        return None if data is None else data.decode('utf-8', 'replace')

    def close(self):
        self.closed = True
        try:
            self.conn.shutdown(socket.SHUT_RDWR)
        except OSError:
            pass

    def serve(self):
        with self.box.lock:
            self.box.sessions.add(self)
        try:
            while not self.closed:
                text = self.receive()
                if text is None:
                    break
                answer = self.box.handle(self, text)
                print('%s <- %s\n%s -> %s' % (self.box.name, text[:400], self.box.name, answer[:400]), flush=True)
                self.send(answer)
                if self.channel is not None:
                    threading.Thread(target=self.box.stream, args=(self,), daemon=True).start()
                    while not self.closed and self.receive() is not None:
                        pass
        finally:
            self.close()
            self.conn.close()
            with self.box.lock:
                self.box.sessions.discard(self)


def recv_all(conn, size):
    data = b''
    while len(data) < size:
        try:
            chunk = conn.recv(size - len(data))
        except OSError:
            return None
        if not chunk:
            return None
        data += chunk
    return data


def serve_tcp(box):
    server = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
    server.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    server.bind((box.ip, PORT))
    server.listen(16)
    while True:
        conn, _ = server.accept()
        threading.Thread(target=Session(box, conn).serve, daemon=True).start()


def serve_search(address, boxes):
    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    sock.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    sock.bind((address, SEARCH_PORT))
    while True:
        data, sender = sock.recvfrom(2048)
        if b'DISCOVERY' in data:
            for box in boxes:
                with box.lock:
                    answer = box.discovery()
                sock.sendto(answer.encode('utf-8'), sender)


def main(args):
    boxes = [Box(*a.split(':', 2)) for a in (args or ['127.0.0.2:Office', '127.0.0.3:Warehouse', '127.0.0.4:Studio:W'])]
    for box in boxes:
        threading.Thread(target=serve_tcp, args=(box,), daemon=True).start()
        threading.Thread(target=serve_search, args=(box.ip, [box]), daemon=True).start()
    threading.Thread(target=serve_search, args=('127.0.0.255', boxes), daemon=True).start()
    print('hostbox: serving ' + ', '.join('%s (%s)' % (b.name, b.ip) for b in boxes), flush=True)
    while True:
        time.sleep(3600)


if __name__ == '__main__':
    main(sys.argv[1:])
