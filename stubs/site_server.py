#!/usr/bin/env python3
"""Stand-in for the site's backend (https://mediahub.example), which can't be had here.

It serves the three requests the app makes to the site's server:
  HEAD or GET /                  the retry's reachability probe: 200
  POST /api/push/quick-reply     an inline reply, JSON {"token", "text"}: {"ok":true} only when both are
                                 non-blank, else 400 {"ok":false}; every reply received is kept and listed
                                 by GET /api/push/quick-reply
  GET  /app/update.json          the update JSON, read from the file given with --update at each request

Usage: python3 stubs/site_server.py [--port 8808] [--update FILE]
Point the app at it with the setting MainActivity.serverBase = "http://127.0.0.1:8808".
"""
import argparse
import json
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

replies = []


class Handler(BaseHTTPRequestHandler):
    update_file = None

    def answer(self, status, body, kind="application/json"):
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", kind + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def do_HEAD(self):
        self.do_GET()

    def do_GET(self):
        path = self.path.split("?")[0]
        if path == "/":
            self.answer(200, "<html><body>site</body></html>", "text/html")
        elif path == "/app/update.json" and self.update_file:
            with open(self.update_file, encoding="utf-8") as f:
                self.answer(200, f.read())
        elif path == "/api/push/quick-reply":
            self.answer(200, json.dumps(replies))
        else:
            self.answer(404, '{"ok":false}')

    def do_POST(self):
        if self.path.split("?")[0] != "/api/push/quick-reply":
            self.answer(404, '{"ok":false}')
            return
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            body = json.loads(raw.decode("utf-8"))
        except ValueError:
            body = {}
        token = str(body.get("token") or "").strip()
        text = str(body.get("text") or "").strip()
        if token and text:
            replies.append({"token": token, "text": text})
            self.answer(200, '{"ok":true}')
        else:
            self.answer(400, '{"ok":false}')

    def log_message(self, fmt, *args):
        pass


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8808)
    parser.add_argument("--update", help="file served as the update JSON")
    args = parser.parse_args()
    Handler.update_file = args.update
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("site stand-in on http://127.0.0.1:%d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
