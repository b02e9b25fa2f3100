"""Starts every stand-in of the outside servers in this one process, on fixed ports of 127.0.0.1,
and serves until stopped (Ctrl+C or SIGTERM). Prints "stubs ready" once all ports listen.

    python3 stubs/run.py

smtp 2525, fcm 8091, geocoding 8092, cielo 8093, menu_importer 8094, messenger 8099 and
pagseguro 443 (HTTPS; needs root for the port, openssl and keytool for its certificate)."""

import errno
import os
import signal
import sys
import threading
import time

sys.dont_write_bytecode = True
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))

import cielo  # noqa: E402
import fcm  # noqa: E402
import geocoding  # noqa: E402
import menu_importer  # noqa: E402
import messenger  # noqa: E402
import pagseguro  # noqa: E402
import smtp  # noqa: E402
from common import CONTROL_DIR  # noqa: E402

STUBS = [smtp, fcm, geocoding, cielo, menu_importer, messenger, pagseguro]


def create(stub):
    """The stand-in's server, waiting up to 10 s for a port a stopped run may still hold."""
    for attempt in range(20):
        try:
            return stub.create_server()
        except OSError as error:
            if error.errno != errno.EADDRINUSE or attempt == 19:
                raise
            time.sleep(0.5)


def main():
    os.makedirs(CONTROL_DIR, exist_ok=True)
    servers = [(stub.__name__, create(stub)) for stub in STUBS]
    for name, server in servers:
        threading.Thread(target=server.serve_forever, name=name, daemon=True).start()
        print("stub %s listening on 127.0.0.1:%d" % (name, server.server_address[1]), flush=True)
    print("stubs ready", flush=True)
    stop = threading.Event()
    signal.signal(signal.SIGTERM, lambda *_: stop.set())
    signal.signal(signal.SIGINT, lambda *_: stop.set())
    stop.wait()
    for _, server in servers:
        server.server_close()


if __name__ == "__main__":
    main()
