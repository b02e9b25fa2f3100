package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.enumeration.DiaDaSemana;
import com.pelravik.omni.api.model.entity.HorarioDeFuncionamento;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface HorarioDeFuncionamentoRepository
        extends JpaRepository<HorarioDeFuncionamento, Long>, JpaSpecificationExecutor<HorarioDeFuncionamento> {

    String ENTITY_NAME = "Horário de Funcionamento";

    /**
     * Counts slots identical to the given one (same company, day, opening and closing); zero means
     * no exact duplicate.
     */
    Long countByEmpresaIdAndDiaDaSemanaAndHoraAberturaAndHoraFechamento(@Param("empresaId") Long empresaId,
                                                                         @Param("diaDaSemana") DiaDaSemana diaDaSemana, @Param("horaAbertura") Date horaAbertura,
                                                                         @Param("horaFechamento") Date horaFechamento);

    /**
     * Same check for an edit: the slot being updated, openingHoursId, is excluded so it does not
     * conflict with itself.
     */
    Long countByEmpresaIdAndDiaDaSemanaAndHoraAberturaAndHoraFechamentoAndIdNot(@Param("empresaId") Long empresaId,
                                                                                 @Param("diaDaSemana") DiaDaSemana diaDaSemana, @Param("horaAbertura") Date horaAbertura,
                                                                                 @Param("horaFechamento") Date horaFechamento, @Param("id") Long openingHoursId);

    /**
     * BETWEEN is inclusive at both ends: with an existing 08:00–12:00 slot, an opening time of
     * 12:00 also counts as a conflict.
     */
    @Query("SELECT COUNT(hf) FROM HorarioDeFuncionamento hf WHERE hf.diaDaSemana = :diaDaSemana "
            + "AND hf.empresa.id = :empresaId AND :horaAbertura BETWEEN hf.horaAbertura AND hf.horaFechamento")
    Long countByEmpresaIdAndDiaDaSemanaAndHoraAberturaIn(@Param("empresaId") Long empresaId,
                                                          @Param("diaDaSemana") DiaDaSemana diaDaSemana, @Param("horaAbertura") Date horaAbertura);

    /**
     * Update variant of the opening-time check; the record with openingHoursId is ignored.
     */
    @Query("SELECT COUNT(hf) FROM HorarioDeFuncionamento hf WHERE hf.id <> :id "
            + "AND hf.diaDaSemana = :diaDaSemana AND hf.empresa.id = :empresaId "
            + "AND :horaAbertura BETWEEN hf.horaAbertura AND hf.horaFechamento")
    Long countByEmpresaIdAndDiaDaSemanaAndHoraAberturaIn(@Param("empresaId") Long empresaId,
                                                          @Param("diaDaSemana") DiaDaSemana diaDaSemana, @Param("horaAbertura") Date horaAbertura,
                                                          @Param("id") Long openingHoursId);

    /**
     * Tests whether the closing time falls inside an existing slot on the same day, ends included:
     * closing at 08:00 against 08:00–12:00 counts.
     */
    @Query("SELECT COUNT(hf) FROM HorarioDeFuncionamento hf WHERE hf.diaDaSemana = :diaDaSemana "
            + "AND hf.empresa.id = :empresaId AND :horaFechamento BETWEEN hf.horaAbertura AND hf.horaFechamento")
    Long countByEmpresaIdAndDiaDaSemanaAndHoraFechamentoIn(@Param("empresaId") Long empresaId,
                                                            @Param("diaDaSemana") DiaDaSemana diaDaSemana, @Param("horaFechamento") Date horaFechamento);

    /**
     * Update variant of the closing-time check, skipping the record being edited.
     */
    @Query("SELECT COUNT(hf) FROM HorarioDeFuncionamento hf WHERE hf.id <> :id "
            + "AND hf.diaDaSemana = :diaDaSemana AND hf.empresa.id = :empresaId "
            + "AND :horaFechamento BETWEEN hf.horaAbertura AND hf.horaFechamento")
    Long countByEmpresaIdAndDiaDaSemanaAndHoraFechamentoIn(@Param("empresaId") Long empresaId,
                                                            @Param("diaDaSemana") DiaDaSemana diaDaSemana, @Param("horaFechamento") Date horaFechamento,
                                                            @Param("id") Long openingHoursId);

    /**
     * Unordered; findHorarioDeFuncionamentoByEmpresaOrderByDiaDaSemana returns the same rows
     * sorted by day.
     */
    List<HorarioDeFuncionamento> findByEmpresaId(Long idEmpresa);

    @Query("SELECT hf FROM HorarioDeFuncionamento hf "
            + "WHERE hf.empresa.id = :empresaId ORDER BY diaDaSemana")
    List<HorarioDeFuncionamento> findHorarioDeFuncionamentoByEmpresaOrderByDiaDaSemana(@Param("empresaId") Long companyId);

    /**
     * Retorna o resultado da busca pelo dia da semana na base de dados.
     *
     * Existe uma diferença entre o uso do Optional e uma lista na consulta, pois a lista retorna todos
     * os registros encontrados, enquanto o Optional lança um erro caso encontre mais de um registro.
     * <p>
     * Caso seja necessário localizar apenas um registro, pode ser utilizado o Optional. Porém,
     * cuidado, pode ser que mais de um registro seja encontrado de acordo com a filtragem.
     *
     * @param empresaId Identificador da empresa.
     * @param diaDaSemana  Recebe o dia da semana.
     * @return Retorna os horários de funcionamento da empresa no dia da semana informado.
     */
    List<HorarioDeFuncionamento> findHorarioDeFuncionamentoByEmpresaIdAndDiaDaSemana(
            @Param("empresaId") Long empresaId, @Param("diaDaSemana") DiaDaSemana diaDaSemana);

    /**
     * Most recently inserted slot of the company, by highest id; empty when it has none.
     */
    Optional<HorarioDeFuncionamento> findTopByEmpresaIdOrderByIdDesc(@Param("empresaId") Long empresaId);
}
