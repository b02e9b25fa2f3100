"""Stand-in for the messenger of MessengerService, POST /send-message (setting
omni.messenger.send-message-url, by default Domains.PedidoAgoraMessenger.POST__SEND_MESSAGE, which
already points here).

Takes a MensagemDto (numeroWhatsapp, atosBotId, conteudo, servidor), answers 400 when the number is
not digits or the bot id or content is blank, and otherwise keeps the message under
/tmp/omni/stubs/messenger/ and answers it back with an id and a "retorno"."""

import json

from common import Handler, http_server, keep, next_number

PORT = 8099


class MessengerHandler(Handler):
    stub_name = "messenger"

    def do_POST(self):
        body = self.body()
        if self.route != "/send-message":
            self.send_text(404, "Not Found")
            return
        try:
            message = json.loads(body.decode("utf-8"))
        except ValueError:
            message = None
        if not isinstance(message, dict):
            self.send_json(400, {"retorno": "O corpo não é uma mensagem JSON"})
            return
        number = str(message.get("numeroWhatsapp") or "")
        if not number.isdigit() or not (message.get("atosBotId") or "").strip() \
                or not (message.get("conteudo") or "").strip():
            message["retorno"] = "Mensagem recusada: número, robô e conteúdo são obrigatórios"
            self.send_json(400, message)
            return
        message["id"] = next_number()
        message["retorno"] = "Mensagem enviada para +%s pelo robô %s" % (number, message["atosBotId"])
        keep("messenger", "json", json.dumps(message, ensure_ascii=False).encode("utf-8"))
        self.send_json(200, message)


def create_server():
    return http_server(PORT, MessengerHandler)
