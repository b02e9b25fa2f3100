package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.BairroNaoAtendido;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * Repositório da entidade BairroNaoAtendido.
 */
public interface BairroNaoAtendidoRepository extends JpaRepository<BairroNaoAtendido, Long>, JpaSpecificationExecutor<BairroNaoAtendido> {

    /**
     * Interface constants are implicitly public, static and final. This one holds the readable
     * name of the entity, which this repository never uses itself.
     */
    String ENTITY_NAME = "Bairro não Atendido";

    /**
     * Native query, so it names the table and columns directly. UNACCENT and ILIKE belong to
     * PostgreSQL, and UNACCENT needs its extension installed. ILIKE ignores case and treats nome
     * as a pattern, so a '%' or '_' in nome acts as a wildcard. With no escaping, "Centr%" also
     * counts "Centro" and "Centralina". Accents are ignored on both sides. A result of 0 means no
     * match for that company and municipality. checkIfNeighborhoodExists instead compares
     * LOWER(...) for equality, so in that query '%' and '_' are plain characters.
     */
    @Query(value = "SELECT COUNT(*) FROM bairros_nao_atendidos b WHERE b.empresa_id = :empresaId " +
            "AND b.municipio_id = :municipioId " +
            "AND UNACCENT(b.nome) ILIKE UNACCENT(:nome)", nativeQuery = true)
    Long countByEmpresaAndBairroAndMunicipio(@Param("empresaId") Long empresaId, @Param("municipioId") Long municipioId,
                                             @Param("nome") String nome);

    /**
     * Conta e verifica se existe um bairro pelo seu nome.
     *
     * @param empresaId   O código da empresa.
     * @param municipioId O código do município.
     * @param nome        O nome do bairro.
     * @return Um valor diferente de 0 caso seja encontrado um bairro pelo
     * código da empresa, código do município e pelo nome do bairro.
     */
    @Query("SELECT COUNT(b) FROM BairroNaoAtendido b WHERE b.empresa.id = :empresaId AND " +
            "b.municipio.id = :municipioId AND LOWER(UNACCENT(b.nome)) = LOWER(UNACCENT(:nome))")
    Long checkIfNeighborhoodExists(@Param("empresaId") Long empresaId, @Param("municipioId") Long municipioId,
                                   @Param("nome") String nome);

    /**
     * Conta e verifica se existe algum outro bairro pelo seu id, nome, código da empresa e código do município.
     *
     * @param id          O código do bairro a ser atualizado.
     * @param empresaId   O código da empresa.
     * @param municipioId O código do município.
     * @param nome        O nome do bairro.
     * @return Um valor diferente de 0 caso seja encontrado outro bairro pelo id diferente e que foi enviado.
     */
    @Query("SELECT COUNT(b) FROM BairroNaoAtendido b WHERE b.id <> :id AND b.empresa.id = :empresaId AND " +
            "b.municipio.id = :municipioId AND LOWER(UNACCENT(b.nome)) = LOWER(UNACCENT(:nome))")
    Long countByIdNotAndEmpresaIdAndMunicipioIdAndNome(@Param("id") Long id, @Param("empresaId") Long empresaId,
                                                       @Param("municipioId") Long municipioId, @Param("nome") String nome);

    /**
     * Busca pelo último bairro cadastrado.
     *
     * @param empresaId O código da empresa.
     * @return O último bairro cadastrado na base de dados.
     */
    Optional<BairroNaoAtendido> findTopByEmpresaIdOrderByIdDesc(@Param("empresaId") Long empresaId);

    /**
     * Busca lista de bairros não atendidos pelo código da empresa.
     *
     * @param empresaId O código da empresa.
     * @return Lista de bairros não atendidos pelo código da empresa.
     */
    List<BairroNaoAtendido> findByEmpresaId(Long empresaId);

    /**
     * Busca lista de bairros não atendidos pelo código da empresa e código do município.
     *
     * @param empresaId   O código da empresa.
     * @param municipioId O código do município.
     * @return Lista de bairros não atendidos pelo código da empresa e código do município.
     */
    List<BairroNaoAtendido> findByEmpresaIdAndMunicipioId(@Param("empresaId") Long empresaId,
                                                          @Param("municipioId") Long municipioId);

    /**
     * Busca bairro não atendido pelo código da empresa e seu nome.
     *
     * @param empresaId O código da empresa.
     * @param nome      O nome do bairro.
     * @return O bairro pesquisado.
     */
    @Query("FROM BairroNaoAtendido b WHERE b.empresa.id = :empresaId AND LOWER(UNACCENT(b.nome)) = LOWER(UNACCENT(:nome))")
    Optional<BairroNaoAtendido> findByEmpresaIdAndNome(@Param("empresaId") Long empresaId, @Param("nome") String nome);
}
