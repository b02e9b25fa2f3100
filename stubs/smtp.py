"""Stand-in for the SMTP server of EmailService (settings omni.email.host / omni.email.port).

Speaks enough SMTP for JavaMail: EHLO/HELO, AUTH LOGIN and AUTH PLAIN (any non-empty user and
password), MAIL FROM, RCPT TO, DATA, RSET, NOOP, QUIT. Mail is refused before a login. Each message
is kept as a file under /tmp/omni/stubs/mail/, the message as received preceded by the lines
X-Stub-Login, X-Stub-Mail-From and X-Stub-Rcpt-To."""

import base64
import binascii
import socketserver

from common import keep

PORT = 2525


class SmtpSession(socketserver.StreamRequestHandler):

    def reply(self, line):
        self.wfile.write((line + "\r\n").encode("ascii"))
        self.wfile.flush()

    def read_line(self):
        line = self.rfile.readline(65536)
        if not line:
            raise EOFError
        return line.rstrip(b"\r\n").decode("utf-8", "replace")

    def read_base64(self, prompt):
        self.reply("334 " + prompt)
        return base64.b64decode(self.read_line(), validate=True).decode("utf-8")

    def handle(self):
        self.login = None
        self.reset()
        self.reply("220 127.0.0.1 ESMTP omni stand-in")
        try:
            while True:
                line = self.read_line()
                verb, _, argument = line.partition(" ")
                command = getattr(self, "smtp_" + verb.upper(), None)
                if command is None:
                    self.reply("502 5.5.2 Command not recognized")
                elif command(argument.strip()) is False:
                    return
        except (EOFError, ConnectionError):
            return

    def reset(self):
        self.sender = None
        self.recipients = []

    def smtp_EHLO(self, argument):
        self.reset()
        self.reply("250-127.0.0.1 greets " + (argument or "client"))
        self.reply("250-AUTH LOGIN PLAIN")
        self.reply("250-8BITMIME")
        self.reply("250 SIZE 26214400")

    def smtp_HELO(self, argument):
        self.reset()
        self.reply("250 127.0.0.1")

    def smtp_AUTH(self, argument):
        mechanism, _, initial = argument.partition(" ")
        try:
            if mechanism.upper() == "PLAIN":
                decoded = base64.b64decode(initial or self.read_line_after_prompt(), validate=True).decode("utf-8")
                _, user, password = decoded.split("\0", 2)
            elif mechanism.upper() == "LOGIN":
                user = base64.b64decode(initial, validate=True).decode("utf-8") if initial else self.read_base64("VXNlcm5hbWU6")
                password = self.read_base64("UGFzc3dvcmQ6")
            else:
                self.reply("504 5.5.4 Unrecognized authentication type")
                return
        except (binascii.Error, ValueError, UnicodeDecodeError):
            self.reply("501 5.5.2 Cannot decode the credentials")
            return
        if user and password:
            self.login = user
            self.reply("235 2.7.0 Authentication successful")
        else:
            self.reply("535 5.7.8 Authentication credentials invalid")

    def read_line_after_prompt(self):
        self.reply("334 ")
        return self.read_line()

    def smtp_MAIL(self, argument):
        if self.login is None:
            self.reply("530 5.7.0 Authentication required")
        elif not argument.upper().startswith("FROM:"):
            self.reply("501 5.5.4 Syntax: MAIL FROM:<address>")
        else:
            self.reset()
            self.sender = address(argument[5:])
            self.reply("250 2.1.0 Ok")

    def smtp_RCPT(self, argument):
        if self.sender is None:
            self.reply("503 5.5.1 Need MAIL command")
        elif not argument.upper().startswith("TO:") or not address(argument[3:]):
            self.reply("501 5.5.4 Syntax: RCPT TO:<address>")
        else:
            self.recipients.append(address(argument[3:]))
            self.reply("250 2.1.5 Ok")

    def smtp_DATA(self, argument):
        if not self.recipients:
            self.reply("503 5.5.1 Need RCPT command")
            return
        self.reply("354 End data with <CR><LF>.<CR><LF>")
        lines = []
        while True:
            line = self.rfile.readline(1 << 20)
            if not line:
                raise EOFError
            if line.rstrip(b"\r\n") == b".":
                break
            lines.append(line[1:] if line.startswith(b"..") else line)
        envelope = "X-Stub-Login: %s\r\nX-Stub-Mail-From: %s\r\nX-Stub-Rcpt-To: %s\r\n" % (
            self.login, self.sender, ", ".join(self.recipients))
        path = keep("mail", "eml", envelope.encode("utf-8") + b"".join(lines))
        self.reset()
        self.reply("250 2.0.0 Ok: kept as " + path)

    def smtp_RSET(self, argument):
        self.reset()
        self.reply("250 2.0.0 Ok")

    def smtp_NOOP(self, argument):
        self.reply("250 2.0.0 Ok")

    def smtp_QUIT(self, argument):
        self.reply("221 2.0.0 Bye")
        return False


def address(text):
    """The address inside <...> of a MAIL/RCPT argument, without its parameters."""
    text = text.strip()
    if text.startswith("<"):
        return text[1:text.find(">")] if ">" in text else text[1:]
    return text.split(" ")[0]


class SmtpServer(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


def create_server():
    return SmtpServer(("127.0.0.1", PORT), SmtpSession)
