"""Stand-in for the Google Maps Geocoding API, GET .../geocode/json?address=...&key=... of
GoogleMapsService (setting omni.googlemaps.geocode-url).

Looks the address up in data/geocode.json (compared without case and extra spaces) and answers
status OK with its coordinates, ZERO_RESULTS for any other address, REQUEST_DENIED without a key and
INVALID_REQUEST without an address."""

import re

from common import Handler, http_server, load_data

PORT = 8092


def normalize(address):
    return re.sub(r"\s*,\s*", ", ", re.sub(r"\s+", " ", address)).strip().casefold()


class GeocodingHandler(Handler):
    stub_name = "geocoding"

    def do_GET(self):
        if not self.route.endswith("/geocode/json"):
            self.send_text(404, "Not Found")
            return
        address = self.query.get("address", "").strip()
        if not self.query.get("key"):
            self.send_json(200, {"error_message": "You must use an API key to authenticate each request.",
                                 "results": [], "status": "REQUEST_DENIED"})
            return
        if not address:
            self.send_json(200, {"results": [], "status": "INVALID_REQUEST"})
            return
        places = [p for p in load_data("geocode.json") if normalize(p["address"]) == normalize(address)]
        if not places:
            self.send_json(200, {"results": [], "status": "ZERO_RESULTS"})
            return
        place = places[0]
        self.send_json(200, {
            "results": [{
                "formatted_address": place["formatted_address"],
                "geometry": {
                    "location": {"lat": place["lat"], "lng": place["lng"]},
                    "location_type": "ROOFTOP",
                },
                "place_id": place["place_id"],
                "types": ["street_address"],
            }],
            "status": "OK",
        })


def create_server():
    return http_server(PORT, GeocodingHandler)
