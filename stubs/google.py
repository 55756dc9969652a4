#!/usr/bin/env python3
"""Google sign-in stand-in: the three Google endpoints that Login_google and its Google client
libraries reach, answered on this machine for one Google account given at the start.

  python3 stubs/google.py ACCOUNT CERT KEY

Serves HTTPS on 127.0.0.1:443 with the certificate the build makes (target/google/); the tests and
the launcher point accounts.google.com and www.googleapis.com at 127.0.0.1 and trust that
certificate through JVM settings (see pom.xml). The endpoints:
  POST /o/oauth2/token            exchanges an authorization code for an access and refresh token
  GET  /oauth2/v1/userinfo        the account's e-mail for an access token (access_token=...)
  GET  /plus/v1/people/me         the account's profile for an access token (Authorization header)
A sign-in in a browser, which ends with the redirect to http://localhost/?code=..., is not played
here: whatever drives the app hands the code to the app's WebView client, as a browser would.
"""
import hashlib
import json
import ssl
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

tokens = {}   # access token -> account
lock = threading.Lock()


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body):
        data = json.dumps(body).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'application/json; charset=UTF-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers.get('Content-Length', 0))).decode('utf-8'))
        code = form.get('code', [''])[0]
        if urlparse(self.path).path != '/o/oauth2/token' or form.get('grant_type') != ['authorization_code'] or not code:
            return self.answer(400, {'error': 'invalid_grant'})
        digest = hashlib.sha256(code.encode('utf-8')).hexdigest()
        access = 'ya29.' + digest[:24]
        with lock:
            tokens[access] = ACCOUNT
        self.answer(200, {'access_token': access, 'token_type': 'Bearer', 'expires_in': 3600,
                          'refresh_token': '1/' + digest[24:48]})

    def do_GET(self):
        url = urlparse(self.path)
        token = parse_qs(url.query).get('access_token', [''])[0] or \
            self.headers.get('Authorization', '').split(' ')[-1]
        with lock:
            account = tokens.get(token)
        if account is None:
            return self.answer(401, {'error': {'code': 401, 'message': 'Invalid Credentials'}})
        name = account.split('@')[0]
        if url.path == '/oauth2/v1/userinfo':
            return self.answer(200, {'id': digest_id(account), 'email': account, 'verified_email': True})
        if url.path == '/plus/v1/people/me':
            return self.answer(200, {'kind': 'plus#person', 'id': digest_id(account), 'displayName': name,
                                     'emails': [{'value': account, 'type': 'account'}]})
        self.answer(404, {'error': {'code': 404, 'message': 'Not Found'}})

    def log_message(self, fmt, *args):
        print(fmt % args, flush=True)


def digest_id(account):
    return str(int(hashlib.sha256(account.encode('utf-8')).hexdigest()[:15], 16))


if __name__ == '__main__':
    ACCOUNT, cert, key = sys.argv[1:4]
    server = ThreadingHTTPServer(('127.0.0.1', 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print('google: serving %s on https://127.0.0.1:443' % ACCOUNT, flush=True)
    server.serve_forever()
