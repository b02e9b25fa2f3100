package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Cliente;
import com.pelravik.omni.api.model.entity.EnderecoDeEntrega;
import com.pelravik.omni.api.model.projection.MunicipioView;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Addresses are soft-deleted through excluido; the principal-address and per-client lookups skip
 * excluded rows.
 */
@Repository
public interface EnderecoDeEntregaRepository extends JpaRepository<EnderecoDeEntrega, Long> {

    String ENTITY_NAME = "Endereço de Entrega";

    /**
     * Empty when the address does not exist; the city is reached through the address, so an
     * address without a city also yields empty.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.MunicipioView(e.municipio.id, e.municipio.nome, e.municipio.uf) FROM EnderecoDeEntrega e WHERE e.id = ?1")
    Optional<MunicipioView> findCityByDeliveryAddress(Long deliveryAddressId);

    /**
     * Recupera uma lista de endereços associados a um cliente específico, filtrando por clientId e verificando se o campo 'excluido' é falso.
     * Os resultados são ordenados de forma decrescente com base no atributo 'enderecoPrincipal' de EnderecoDeEntrega.
     *
     * @param clientId O ID do cliente cujos endereços devem ser recuperados.
     * @return Uma lista de objetos EnderecoDeEntrega associados ao cliente.
     */
    List<EnderecoDeEntrega> findByClienteIdAndExcluidoIsFalseOrderByEnderecoPrincipalDesc(Long clientId);

    /**
     * Obtém o endereço de entrega mais recente associado a um cliente específico.
     *
     * @param clientId O ID do cliente cujo endereço de entrega mais recente deve ser obtido.
     * @return um Optional contendo o endereço de entrega mais recente associado ao cliente, se encontrado;
     *         caso contrário, retorna um Optional vazio.
     */
    @Query("FROM EnderecoDeEntrega e WHERE e.id = (SELECT MAX(e2.id) FROM EnderecoDeEntrega e2 WHERE e2.cliente.id = ?1 AND e2.excluido IS FALSE)")
    Optional<EnderecoDeEntrega> findTopByClienteIdOrderByIdDesc(Long clientId);

    /**
     * Looks up by the address id and returns the client that owns it.
     */
    @Query("SELECT e.cliente FROM EnderecoDeEntrega e WHERE e.id = :id")
    Optional<Cliente> findClienteById(@Param("id") Long idPessoa);

    /**
     * Optional result: a client must keep at most one non-excluded principal address, otherwise
     * this call throws.
     */
    @Query("FROM EnderecoDeEntrega e WHERE e.cliente.id = :clienteId AND e.enderecoPrincipal IS TRUE AND e.excluido IS FALSE")
    Optional<EnderecoDeEntrega> findEnderecoPrincipal(@Param("clienteId") Long clientId);

    @Query("FROM EnderecoDeEntrega e WHERE e.cliente.id = :clienteId AND e.excluido IS FALSE ORDER BY e.id DESC")
    List<EnderecoDeEntrega> findByClienteIdOrderByIdDesc(Long clienteId);

}
