"""Stand-in for PagSeguro (ws.pagseguro.uol.com.br, the production host fixed inside the
pagseguro-api library that PagSeguroService uses): HTTPS on port 443 of 127.0.0.1.

The JVM reaches it through the run's own settings, not the library's: a hosts entry
"127.0.0.1 ws.pagseguro.uol.com.br" and a trust store holding the certificate made here
(/tmp/omni/stubs/tls/truststore.p12, password omni-stubs); see the README.

POST /v2/sessions, POST /v2/transactions (credit card) and GET /v3/transactions/<code>, with the
seller's email and token in the query (401 without them). A billing stand-in: it answers as a gateway
that declines; each transaction that passes the checks is kept with status 7 (cancelled by the card's
issuer; the library reads 7 as RETURNED) and found again by its code, for the same seller only. A
request missing fields gets 400 with <errors>. Only while a test keeps the file
/tmp/omni/stubs/control/approve-pagseguro are transactions registered with status 4 (paid and
available; the library reads 4 as APPROVED)."""

import datetime
import os
import shutil
import ssl
import subprocess
import threading
import uuid
from decimal import Decimal, InvalidOperation
from urllib.parse import parse_qs
from xml.sax.saxutils import escape

from common import STATE_DIR, Handler, approving, http_server

HOST = "ws.pagseguro.uol.com.br"
PORT = 443
TLS_DIR = os.path.join(STATE_DIR, "tls")
TRUST_STORE_PASSWORD = "omni-stubs"

transactions = {}
transactions_lock = threading.Lock()


def ensure_certificate():
    """Makes, once, a self-signed certificate for HOST and a PKCS12 trust store holding it."""
    certificate, key = os.path.join(TLS_DIR, "cert.pem"), os.path.join(TLS_DIR, "key.pem")
    trust_store = os.path.join(TLS_DIR, "truststore.p12")
    if all(os.path.exists(path) for path in (certificate, key, trust_store)):
        return certificate, key
    os.makedirs(TLS_DIR, exist_ok=True)
    if os.path.exists(trust_store + ".part"):
        os.remove(trust_store + ".part")
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
                    "-subj", "/CN=" + HOST, "-addext", "subjectAltName=DNS:" + HOST,
                    "-keyout", key, "-out", certificate], check=True, capture_output=True)
    keytool = os.path.join(os.environ["JAVA_HOME"], "bin", "keytool") \
        if os.environ.get("JAVA_HOME") else shutil.which("keytool")
    subprocess.run([keytool, "-importcert", "-noprompt", "-alias", HOST, "-file", certificate,
                    "-keystore", trust_store + ".part", "-storetype", "PKCS12",
                    "-storepass", TRUST_STORE_PASSWORD], check=True, capture_output=True)
    os.replace(trust_store + ".part", trust_store)
    return certificate, key


def now():
    return datetime.datetime.now().astimezone().isoformat(timespec="milliseconds")


def money(value):
    return str(Decimal(value).quantize(Decimal("0.01")))


def element(name, value):
    return "<%s>%s</%s>" % (name, escape(str(value)), name)


def transaction_xml(t):
    items = "".join("<item>%s%s%s%s</item>" % (element("id", i["id"]), element("description", i["description"]),
                                                element("quantity", i["quantity"]), element("amount", i["amount"]))
                    for i in t["items"])
    return ('<?xml version="1.0" encoding="ISO-8859-1" standalone="yes"?><transaction>'
            + element("date", t["date"]) + element("code", t["code"]) + element("reference", t["reference"])
            + element("type", 1) + element("status", t["status"]) + element("lastEventDate", t["lastEventDate"])
            + "<paymentMethod>" + element("type", 1) + element("code", 101) + "</paymentMethod>"
            + element("grossAmount", t["grossAmount"]) + element("discountAmount", "0.00")
            + element("feeAmount", "0.00") + element("netAmount", t["grossAmount"])
            + element("extraAmount", t["extraAmount"])
            + (element("cancellationSource", "EXTERNAL") if t["status"] == 7 else "")
            + element("installmentCount", t["installmentCount"])
            + element("itemCount", len(t["items"])) + "<items>" + items + "</items>"
            + "<sender>" + element("name", t["senderName"]) + element("email", t["senderEmail"]) + "</sender>"
            + "</transaction>")


def errors_xml(errors):
    return ('<?xml version="1.0" encoding="ISO-8859-1" standalone="yes"?><errors>'
            + "".join("<error>%s%s</error>" % (element("code", c), element("message", m)) for c, m in errors)
            + "</errors>")


REQUIRED = [
    ("paymentMethod", 53004, "payment method is required."),
    ("senderEmail", 53010, "sender email is required."),
    ("senderName", 53013, "sender name is required."),
    ("senderHash", 53017, "sender hash is required."),
    ("creditCardToken", 53037, "credit card token is required."),
    ("installmentQuantity", 53038, "installment quantity is required."),
    ("installmentValue", 53040, "installment value is required."),
    ("creditCardHolderName", 53042, "credit card holder name is required."),
    ("itemId1", 53045, "item id is required."),
    ("itemAmount1", 53050, "item amount is required."),
    ("itemQuantity1", 53055, "item quantity is required."),
]


class PagSeguroHandler(Handler):
    stub_name = "pagseguro"

    def seller(self):
        email, token = self.query.get("email"), self.query.get("token")
        if email and token:
            return email
        self.send(401, b"Unauthorized", "text/html")
        return None

    def send_xml(self, status, xml):
        self.send(status, xml.encode("iso-8859-1", "xmlcharrefreplace"), "application/xml;charset=ISO-8859-1")

    def do_POST(self):
        body = self.body()
        seller = self.seller()
        if seller is None:
            return
        if self.route == "/v2/sessions":
            session = uuid.uuid4().hex
            self.send_xml(200, '<?xml version="1.0" encoding="ISO-8859-1"?><session>%s</session>' % element("id", session))
        elif self.route == "/v2/transactions":
            self.register(seller, {k: v[0] for k, v in parse_qs(body.decode("iso-8859-1")).items()})
        else:
            self.send(404, b"Not Found", "text/html")

    def register(self, seller, form):
        errors = [(code, message) for field, code, message in REQUIRED if not form.get(field, "").strip()]
        if form.get("paymentMethod", "creditCard") != "creditCard":
            errors.append((53081, "payment method invalid value, only creditCard is accepted here."))
        items, gross = [], Decimal(0)
        try:
            n = 1
            while "itemId%d" % n in form:
                amount, quantity = Decimal(form["itemAmount%d" % n]), int(form["itemQuantity%d" % n])
                items.append({"id": form["itemId%d" % n], "description": form.get("itemDescription%d" % n, ""),
                              "quantity": quantity, "amount": money(amount)})
                gross += amount * quantity
                n += 1
            extra = Decimal(form.get("extraAmount") or 0)
            if gross + extra <= 0:
                errors.append((53078, "transaction total value must be greater than zero."))
        except (KeyError, ValueError, InvalidOperation):
            errors.append((53052, "item amount or quantity invalid value."))
        if errors:
            self.send_xml(400, errors_xml(errors))
            return
        stamp = now()
        transaction = {
            "seller": seller, "code": str(uuid.uuid4()).upper(), "reference": form.get("reference", ""),
            "date": stamp, "lastEventDate": stamp, "status": 4 if approving("pagseguro") else 7,
            "grossAmount": money(gross + extra), "extraAmount": money(extra),
            "installmentCount": form["installmentQuantity"], "items": items,
            "senderName": form["senderName"], "senderEmail": form["senderEmail"],
        }
        with transactions_lock:
            transactions[transaction["code"]] = transaction
        self.send_xml(200, transaction_xml(transaction))

    def do_GET(self):
        seller = self.seller()
        if seller is None:
            return
        code = self.route[len("/v3/transactions/"):] if self.route.startswith("/v3/transactions/") else None
        with transactions_lock:
            transaction = transactions.get((code or "").upper())
        if transaction is None or transaction["seller"] != seller:
            self.send(404, b"Not Found", "text/html")
        else:
            self.send_xml(200, transaction_xml(transaction))


def create_server():
    certificate, key = ensure_certificate()
    server = http_server(PORT, PagSeguroHandler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(certificate, key)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    return server
