package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.util.NumberUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Geocodes an address through the Google Maps Geocoding API and measures its distance in km to a
 * company's stored coordinates.
 */
@Service
public class GoogleMapsService {

    @Autowired
    private EmpresaRepository companyRepository;

    private final static String GOOGLE_API_KEY = "YOUR_GOOGLE_MAPS_API_KEY";

    @Value("${omni.googlemaps.geocode-url:https://maps.googleapis.com/maps/api/geocode/json}")
    private String geocodeUrl;
    public final static long EARTH_RADIUS = 6371;

    /**
     * Obtém a distância em KM do endereço informado em relação à coordenada da
     * empresa
     *
     * @param companyId
     * @param address
     * @return Distância em KM do endereço para a empresa
     * @throws ApiException
     */
    public double getDistanceFromAddressCordinates(Long companyId, String address) throws ApiException {
        // The company is looked up before the external call, so an unknown id fails without
        // sending a request.
        Empresa company = companyRepository.findById(companyId).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", companyId.toString()));

        URI url = UriComponentsBuilder.fromUriString(geocodeUrl).queryParam("address", "{address}").queryParam("key", "{key}").buildAndExpand(address, GOOGLE_API_KEY).encode().toUri();

        RestTemplate restTemplate = new RestTemplate();
        MultiValueMap<String, String> headers = getGoogleMapsApiHeaders();
        HttpEntity<String> request = new HttpEntity<String>(headers);
        ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.GET, request, String.class);
        ObjectMapper mapper = new ObjectMapper();

        try {
            JsonNode responseBody = mapper.readTree(response.getBody());
            // Any status other than "OK" becomes an ApiException, including ZERO_RESULTS when the
            // address matches nothing.
            if (!responseBody.get("status").asText().equals("OK")) {
                throw new ApiException("erro.googlemaps");
            }

            JsonNode mapsData = responseBody.get("results");

            // Only the first geocoding result is used.
            for (JsonNode jsonNode : responseBody.get("results")) {
                mapsData = jsonNode;
                break;
            }

            double latitude = mapsData.path("geometry").get("location").get("lat").asDouble();
            double longitude = mapsData.path("geometry").get("location").get("lng").asDouble();

            // The geocoded address is passed as the customer side, and the spherical formula is
            // used.
            return calculateAndGetDistance(latitude, longitude, Double.valueOf(company.getLatitude()), Double.valueOf(company.getLongitude()), "spherical");
        } catch (IOException e) {
            throw new ApiException("erro.googlemaps", e.getMessage());
        }
    }

    /**
     * Calcula a diferença entre as coordenadas do cliente e a empresa utilizando
     * a fórmula informada para obter a distância em KM
     *
     * @param customerLatitude Latitude do cliente
     * @param customerLongitude Longitude do cliente
     * @param companyLatitude Latitude da empresa
     * @param companyLongitude Longitude da empresa
     * @param algorithm Fórmula para calcular a distância (haversine, rectangle,
     * spherical)
     * @return Distância em KM do cliente para a empresa
     */
    private double calculateAndGetDistance(double customerLatitude, double customerLongitude, double companyLatitude, double companyLongitude, String algorithm) {
        // An algorithm name other than the three listed falls through and yields 0.0.
        double distance = 0.0;
        double distLongitude = 0.0;
        double dLatitude = 0.0;

        // Fórmula de Haversine
        if (algorithm.equals("haversine")) {
            // The deltas are taken in degrees before the latitudes are reassigned to radians.
            // Reordering these steps would mix units.
            dLatitude = NumberUtil.parseDegreesToRad(companyLatitude - customerLatitude);
            distLongitude = NumberUtil.parseDegreesToRad(companyLongitude - customerLongitude);

            // Convertendo as latitudes de graus para radianos
            customerLatitude = NumberUtil.parseDegreesToRad(customerLatitude);
            companyLatitude = NumberUtil.parseDegreesToRad(companyLatitude);

            double a = 0;
            a = Math.sin(dLatitude / 2) * Math.sin(dLatitude / 2) + Math.sin(distLongitude / 2) * Math.sin(distLongitude / 2) * Math.cos(customerLatitude) * Math.cos(companyLatitude);
            Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            // EARTH_RADIUS is in km. Points one degree of latitude apart give 6371 × 0.017453 ≈
            // 111.195 km.
            distance = EARTH_RADIUS * c;
        } // Fórmula de Rectangle
        else if (algorithm.equals("rectangle")) {
            // This is an equirectangular approximation: the longitude delta is scaled by the
            // cosine of the mean latitude. It is close for short distances and drifts over long
            // ones.
            double x = NumberUtil.parseDegreesToRad(companyLongitude - customerLongitude) * Math.cos(NumberUtil.parseDegreesToRad(customerLatitude + companyLatitude) / 2);
            double y = NumberUtil.parseDegreesToRad(companyLatitude - customerLatitude);
            distance = Math.sqrt(x * x + y * y) * EARTH_RADIUS;
        } // Fórmula de Spherical
        else if (algorithm.equals("spherical")) {
            distLongitude = NumberUtil.parseDegreesToRad(companyLongitude - customerLongitude);

            // Convertendo as latitudes de graus para radianos
            customerLatitude = NumberUtil.parseDegreesToRad(customerLatitude);
            companyLatitude = NumberUtil.parseDegreesToRad(companyLatitude);
            // Limita a 1.0 para que erros de arredondamento não gerem NaN no acos
            distance = Math.acos(Math.min(1.0, Math.sin(customerLatitude) * Math.sin(companyLatitude) + Math.cos(customerLatitude) * Math.cos(companyLatitude) * Math.cos(distLongitude))) * EARTH_RADIUS;
        }

        // Rounded to 3 decimals, i.e. to the metre.
        return NumberUtil.round(distance, 3);
    }

    private MultiValueMap<String, String> getGoogleMapsApiHeaders() {
        MultiValueMap<String, String> headers = new LinkedMultiValueMap<String, String>();
        headers.add("Content-Type", "application/json");
        return headers;
    }
}
