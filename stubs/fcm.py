"""Stand-in for Firebase Cloud Messaging, POST /fcm/send of PushNotificationService (setting
omni.fcm.url).

Answers 401 without an "Authorization: key=<server key>" header, 400 for a body that is not a JSON
object with a "to" (or "registration_ids"), and otherwise 200 in the FCM legacy shape. Each accepted
payload is kept as received under /tmp/omni/stubs/fcm/."""

import json

from common import Handler, http_server, keep, next_number

PORT = 8091


class FcmHandler(Handler):
    stub_name = "fcm"

    def do_POST(self):
        if self.route != "/fcm/send":
            self.send_text(404, "Not Found")
            return
        body = self.body()
        authorization = self.headers.get("Authorization") or ""
        if not authorization.startswith("key=") or not authorization[4:].strip():
            self.send_text(401, "Unauthorized: the Authorization header must carry key=<server key>")
            return
        try:
            payload = json.loads(body.decode("utf-8"))
        except ValueError:
            self.send_text(400, "JSON_PARSING_ERROR: the body is not JSON")
            return
        if not isinstance(payload, dict):
            self.send_text(400, "JSON_PARSING_ERROR: the body is not a JSON object")
            return
        targets = payload.get("registration_ids") or ([payload["to"]] if payload.get("to") else [])
        if not targets:
            self.send_text(400, "Missing \"to\" or \"registration_ids\" field")
            return
        keep("fcm", "json", body)
        multicast = next_number()
        self.send_json(200, {
            "multicast_id": multicast,
            "success": len(targets),
            "failure": 0,
            "canonical_ids": 0,
            "results": [{"message_id": "0:%d%%%d" % (multicast, i)} for i in range(len(targets))],
        })


def create_server():
    return http_server(PORT, FcmHandler)
