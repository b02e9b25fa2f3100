"""Shared plumbing of the stand-ins: the folder where they keep what they receive, and a small
HTTP handler with JSON helpers. Not a stand-in itself."""

import itertools
import json
import os
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

# Everything the stand-ins keep goes here; tests read it.
STATE_DIR = "/tmp/omni/stubs"
# A test turns a billing stand-in into an approving one by creating CONTROL_DIR/approve-<name>.
CONTROL_DIR = os.path.join(STATE_DIR, "control")
DATA_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")

_sequence = itertools.count(1)
_sequence_lock = threading.Lock()


def next_number():
    with _sequence_lock:
        return next(_sequence)


def approving(name):
    """True while a test keeps the approval flag of the billing stand-in `name`."""
    return os.path.exists(os.path.join(CONTROL_DIR, "approve-" + name))


def keep(kind, extension, content):
    """Writes content (bytes) to STATE_DIR/kind/<time>-<n>.<extension> and returns the path.
    The file appears complete: it is written under another name, then renamed."""
    folder = os.path.join(STATE_DIR, kind)
    os.makedirs(folder, exist_ok=True)
    name = "%d-%04d.%s" % (time.time() * 1000, next_number(), extension)
    path = os.path.join(folder, name)
    with open(path + ".part", "wb") as out:
        out.write(content)
    os.replace(path + ".part", path)
    return path


def load_data(name):
    with open(os.path.join(DATA_DIR, name), encoding="utf-8") as data:
        return json.load(data)


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    stub_name = "stub"

    def log_message(self, format, *args):
        print("[%s] %s" % (self.stub_name, format % args), flush=True)

    @property
    def route(self):
        """The path without the query, with repeated slashes collapsed and no slash at the end."""
        path = urlsplit(self.path).path
        while "//" in path:
            path = path.replace("//", "/")
        return path.rstrip("/") or "/"

    @property
    def query(self):
        return {k: v[0] for k, v in parse_qs(urlsplit(self.path).query, keep_blank_values=True).items()}

    def body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length) if length else b""

    def send(self, status, content, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(content)))
        self.end_headers()
        self.wfile.write(content)

    def send_json(self, status, value):
        self.send(status, json.dumps(value, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def send_text(self, status, text):
        self.send(status, text.encode("utf-8"), "text/plain; charset=utf-8")


def http_server(port, handler):
    return ThreadingHTTPServer(("127.0.0.1", port), handler)
