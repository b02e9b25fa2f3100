"""Stand-in for the menu importer and the picture server of ProdutoService.importFromIFood
(settings omni.ifood.menu-importer-url and omni.ifood.images-url).

POST /ifood takes the menu's address as its body and answers {"error": false, "data": [...]} with
the categories of that address in data/menus.json, or {"error": true, ...} for an address not in
the file. GET /image/upload/pratos/<logoUrl> answers a PNG picture drawn from the name for every
logoUrl of the file, and 403 for any other name, as the picture server does."""

import hashlib
import json
import struct
import zlib

from common import Handler, http_server, load_data

PORT = 8094
PICTURES = "/image/upload/pratos/"


def menus():
    return {menu["url"]: menu["data"] for menu in load_data("menus.json")}


def logo_urls():
    return {item["logoUrl"] for data in menus().values() for category in data
            for item in category["itens"] if item.get("logoUrl")}


def png(name, size=96):
    """A size x size PNG: two colours taken from the name, split along a diagonal."""
    digest = hashlib.sha256(name.encode("utf-8")).digest()
    first, second = digest[0:3], digest[3:6]
    rows = b"".join(b"\x00" + b"".join(first if x > y else second for x in range(size)) for y in range(size))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)

    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows))
            + chunk(b"IEND", b""))


class MenuImporterHandler(Handler):
    stub_name = "menu-importer"

    def do_POST(self):
        body = self.body().decode("utf-8").strip()
        if self.route != "/ifood":
            self.send_text(404, "Not Found")
            return
        try:
            quoted = json.loads(body)
            url = quoted.strip() if isinstance(quoted, str) else body
        except ValueError:
            url = body
        data = menus().get(url)
        if data is None:
            self.send_json(200, {"error": True, "message": "Cardápio não encontrado: %s" % url})
        else:
            self.send_json(200, {"error": False, "data": data})

    def do_GET(self):
        name = self.route[len(PICTURES):] if self.route.startswith(PICTURES) else None
        if name not in logo_urls():
            self.send_text(403, "Forbidden")
            return
        self.send(200, png(name), "image/png")


def create_server():
    return http_server(PORT, MenuImporterHandler)
