"""Stand-in for the Cielo e-commerce API of CieloService (settings omni.cielo.api-url and
omni.cielo.query-url): GET /1/cardBin/<number>, POST /1/sales/ and GET /1/sales/<PaymentId>.

A billing stand-in: it answers as a gateway that declines. Every sale that passes the checks gets
Payment.Status 3 (Denied) and is kept, so the sale query returns it; a request it cannot read gets
400 with a list of {"Code", "Message"}. Only while a test keeps the file
/tmp/omni/stubs/control/approve-cielo are sales approved: Status 2 (PaymentConfirmed) when Capture is
true, else 1 (Authorized). Requests without the MerchantId and MerchantKey headers get 401."""

import datetime
import json
import re
import threading
import uuid

from common import Handler, approving, http_server, next_number

PORT = 8093

# (brand, prefixes) checked in order; the longest matching prefix wins.
BRANDS = [
    ("ELO", ("401178", "401179", "431274", "438935", "451416", "457393", "504175", "506699", "509",
             "627780", "636297", "636368", "650")),
    ("HIPERCARD", ("384100", "384140", "384160", "606282", "637095", "637568")),
    ("AMEX", ("34", "37")),
    ("DINERS", ("300", "301", "302", "303", "304", "305", "36", "38")),
    ("DISCOVER", ("6011", "65")),
    ("JCB", ("35",)),
    ("MASTERCARD", tuple(str(n) for n in range(51, 56)) + tuple(str(n) for n in range(2221, 2721))),
    ("VISA", ("4",)),
]

sales = {}
sales_lock = threading.Lock()


def brand_of(number):
    found, length = None, 0
    for brand, prefixes in BRANDS:
        for prefix in prefixes:
            if number.startswith(prefix) and len(prefix) > length:
                found, length = brand, len(prefix)
    return found


def sale_errors(sale):
    errors = []
    payment = sale.get("Payment") if isinstance(sale, dict) else None
    if not isinstance(sale, dict) or not sale.get("MerchantOrderId"):
        errors.append({"Code": 122, "Message": "MerchantOrderId is required"})
    if not isinstance(payment, dict):
        errors.append({"Code": 104, "Message": "Payment is required"})
        return errors
    if not isinstance(sale.get("Customer"), dict) or not sale["Customer"].get("Name"):
        errors.append({"Code": 105, "Message": "Customer Name is required"})
    if payment.get("Type") not in ("CreditCard", "DebitCard"):
        errors.append({"Code": 117, "Message": "Payment Type is invalid"})
        return errors
    if not isinstance(payment.get("Amount"), int) or payment["Amount"] <= 0:
        errors.append({"Code": 118, "Message": "Amount must be greater than zero"})
    card = payment.get(payment["Type"])
    if not isinstance(card, dict):
        errors.append({"Code": 126, "Message": "%s is required" % payment["Type"]})
        return errors
    number = str(card.get("CardNumber") or "")
    if not re.fullmatch(r"\d{12,19}", number):
        errors.append({"Code": 127, "Message": "You must provide a valid CardNumber"})
    expiration = re.fullmatch(r"(\d{1,2})/(\d{4})", str(card.get("ExpirationDate") or ""))
    if not expiration or not 1 <= int(expiration.group(1)) <= 12:
        errors.append({"Code": 126, "Message": "Credit Card Expiration Date is invalid"})
    if not card.get("Holder"):
        errors.append({"Code": 129, "Message": "Holder is required"})
    if not card.get("Brand"):
        errors.append({"Code": 130, "Message": "Brand is required"})
    return errors


class CieloHandler(Handler):
    stub_name = "cielo"

    def merchant_known(self):
        if self.headers.get("MerchantId") and self.headers.get("MerchantKey"):
            return True
        self.send_json(401, [{"Code": 132, "Message": "MerchantId and MerchantKey are required"}])
        return False

    def do_GET(self):
        if not self.merchant_known():
            return
        match = re.fullmatch(r"/1/cardBin/(\d+)", self.route)
        if match:
            number = match.group(1)
            brand = brand_of(number)
            self.send_json(200, {
                "Status": "00" if brand else "01",
                "Provider": brand or "",
                "CardType": "Crédito" if brand else "",
                "ForeignCard": False,
                "CorporateCard": False,
                "Issuer": "",
                "IssuerCode": "",
                "Prepaid": False,
            })
            return
        match = re.fullmatch(r"/1/sales/([0-9a-fA-F-]+)", self.route)
        if match:
            with sales_lock:
                sale = sales.get(match.group(1).lower())
            if sale is None:
                self.send_json(404, [{"Code": 308, "Message": "Transaction not found"}])
            else:
                self.send_json(200, sale)
            return
        self.send_json(404, [{"Code": 404, "Message": "Resource not found"}])

    def do_POST(self):
        body = self.body()
        if not self.merchant_known():
            return
        if self.route != "/1/sales":
            self.send_json(404, [{"Code": 404, "Message": "Resource not found"}])
            return
        try:
            sale = json.loads(body.decode("utf-8"))
        except ValueError:
            self.send_json(400, [{"Code": 100, "Message": "RequestId is required or the body is not JSON"}])
            return
        errors = sale_errors(sale)
        if errors:
            self.send_json(400, errors)
            return
        payment = sale["Payment"]
        card = payment[payment["Type"]]
        number = str(card["CardNumber"])
        approved = approving("cielo")
        payment_id = str(uuid.uuid4())
        payment.update({
            "PaymentId": payment_id,
            "Tid": "%020d" % next_number(),
            "ProofOfSale": "%06d" % next_number(),
            "ReceivedDate": datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S"),
            "Status": (2 if payment.get("Capture") else 1) if approved else 3,
            "ReturnCode": ("6" if payment.get("Capture") else "4") if approved else "05",
            "ReturnMessage": "Operation Successful" if approved else "Not Authorized",
        })
        if approved:
            payment["AuthorizationCode"] = "%06d" % next_number()
            if payment.get("Capture"):
                payment["CapturedAmount"] = payment["Amount"]
        card["CardNumber"] = number[:6] + "*" * (len(number) - 10) + number[-4:]
        card.pop("SecurityCode", None)
        with sales_lock:
            sales[payment_id] = sale
        self.send_json(201, sale)


def create_server():
    return http_server(PORT, CieloHandler)
