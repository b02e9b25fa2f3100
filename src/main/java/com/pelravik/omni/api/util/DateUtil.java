package com.pelravik.omni.api.util;

import com.pelravik.omni.api.enumeration.DiaDaSemana;
import com.pelravik.omni.api.enumeration.FusoHorario;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Datas no fuso horário do servidor, tomado como o de Brasília. Os fusos das empresas (FusoHorario)
 * são diferenças em horas em relação a ele.
 */
public class DateUtil {

	private static final Locale LOCALE_BRASIL = new Locale("pt", "BR");
	private static final long MILISSEGUNDOS_POR_MINUTO = 60L * 1000L;
	private static final long MILISSEGUNDOS_POR_HORA = 60L * MILISSEGUNDOS_POR_MINUTO;
	/**
	 * Horários com hora menor que esta são de madrugada.
	 */
	private static final int FIM_DA_MADRUGADA = 6;

	private DateUtil() {
	}

	public static String format(String padrao, Date data) {
		if (data == null) {
			return null;
		}
		return new SimpleDateFormat(padrao, LOCALE_BRASIL).format(data);
	}

	/**
	 * Data e hora atuais no fuso da empresa: a hora do servidor deslocada pela diferença do fuso.
	 * Sem fuso, vale o de Brasília.
	 */
	public static Date setTimeByTimezone(FusoHorario fusoHorario) {
		Calendar agora = Calendar.getInstance();
		if (fusoHorario != null) {
			agora.add(Calendar.HOUR_OF_DAY, fusoHorario.getDiferencaHoras());
		}
		return agora.getTime();
	}

	public static Date parseMillisecondsToDate(Long milissegundos) {
		return new Date(milissegundos);
	}

	public static Date addMinutes(Date data, int minutos) {
		return somar(data, Calendar.MINUTE, minutos);
	}

	public static Date addDay(Date data, int dias) {
		return somar(data, Calendar.DAY_OF_MONTH, dias);
	}

	public static Date adicionaDias(Date data, int dias) {
		return somar(data, Calendar.DAY_OF_MONTH, dias);
	}

	public static Date retrocederDias(Date data, int dias) {
		return somar(data, Calendar.DAY_OF_MONTH, -dias);
	}

	/**
	 * A data de dias atrás, a partir da data informada, mantendo a hora.
	 */
	public static Date getDateFromLastIntervalOnDays(Date data, int dias) {
		return retrocederDias(data, dias);
	}

	/**
	 * O início (00:00) do dia que fica a dias antes da data informada.
	 */
	public static Date obterDiferencaEmDias(LocalDate data, int dias) {
		return Date.from(data.minusDays(dias).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * Horas completas de inicio até fim; negativo quando fim vem antes.
	 */
	public static long calcularDiferencaEntreDatasEmHoras(Date inicio, Date fim) {
		return (fim.getTime() - inicio.getTime()) / MILISSEGUNDOS_POR_HORA;
	}

	/**
	 * Minutos completos de inicio até fim; negativo quando fim vem antes.
	 */
	public static long calcularDiferencaEntreDatasEmMinutos(Date inicio, Date fim) {
		return (fim.getTime() - inicio.getTime()) / MILISSEGUNDOS_POR_MINUTO;
	}

	/**
	 * Hoje, na hora informada.
	 */
	public static Date criarHora(int hora, int minuto, int segundo) {
		Calendar calendario = Calendar.getInstance();
		calendario.set(Calendar.HOUR_OF_DAY, hora);
		calendario.set(Calendar.MINUTE, minuto);
		calendario.set(Calendar.SECOND, segundo);
		calendario.set(Calendar.MILLISECOND, 0);
		return calendario.getTime();
	}

	/**
	 * O último instante (23:59:59.999) do dia da data informada.
	 */
	public static Date maxDateTime(Date data) {
		Calendar calendario = Calendar.getInstance();
		calendario.setTime(data);
		calendario.set(Calendar.HOUR_OF_DAY, 23);
		calendario.set(Calendar.MINUTE, 59);
		calendario.set(Calendar.SECOND, 59);
		calendario.set(Calendar.MILLISECOND, 999);
		return calendario.getTime();
	}

	/**
	 * O primeiro dia (00:00) do mês da data informada.
	 */
	public static Date primeiroDiaMes(Date data) {
		Calendar calendario = Calendar.getInstance();
		calendario.setTime(inicioDoDia(data));
		calendario.set(Calendar.DAY_OF_MONTH, 1);
		return calendario.getTime();
	}

	/**
	 * O primeiro dia (00:00) do mês, de 1 a 12, e ano informados.
	 */
	public static Date primeiroDiaDoMesAno(Integer mes, Integer ano) {
		return Date.from(LocalDate.of(ano, mes, 1).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * O último dia (00:00) do mês, de 1 a 12, e ano informados.
	 */
	public static Date ultimoDiaDoMesAno(Integer mes, Integer ano) {
		LocalDate primeiroDia = LocalDate.of(ano, mes, 1);
		return Date.from(primeiroDia.withDayOfMonth(primeiroDia.lengthOfMonth()).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * O dia da semana de hoje. Os ordinais de DiaDaSemana seguem Calendar: DOMINGO é 1 e SABADO é 7.
	 */
	public static DiaDaSemana obterDiaDaSemanaCorrente() {
		return DiaDaSemana.get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
	}

	public static DiaDaSemana diaDaSemana() {
		return obterDiaDaSemanaCorrente();
	}

	/**
	 * Compara só o dia, sem a hora. Uma data nula nunca é a mesma.
	 */
	public static boolean isMesmaData(Date data, Date outraData) {
		if (data == null || outraData == null) {
			return false;
		}
		return inicioDoDia(data).equals(inicioDoDia(outraData));
	}

	/**
	 * Verdadeiro quando a data cai num dia anterior a hoje; hoje, em qualquer hora, não é passado.
	 */
	public static boolean isPassado(Date data) {
		return inicioDoDia(data).before(inicioDoDia(new Date()));
	}

	/**
	 * Compara só os dias: o período inclui o dia inicial e o dia final inteiros.
	 */
	public static boolean pertenceAoPeriodo(Date data, Date inicio, Date fim) {
		Date dia = inicioDoDia(data);
		return !dia.before(inicioDoDia(inicio)) && !dia.after(inicioDoDia(fim));
	}

	/**
	 * Compara data e hora, até o milissegundo; os dois extremos pertencem ao período.
	 */
	public static boolean pertenceAoPeriodoComHoras(Date data, Date inicio, Date fim) {
		return !data.before(inicio) && !data.after(fim);
	}

	public static boolean eHorarioDaMadrugada(Date horario) {
		Calendar calendario = Calendar.getInstance();
		calendario.setTime(horario);
		return calendario.get(Calendar.HOUR_OF_DAY) < FIM_DA_MADRUGADA;
	}

	private static Date somar(Date data, int campo, int quantidade) {
		Calendar calendario = Calendar.getInstance();
		calendario.setTime(data);
		calendario.add(campo, quantidade);
		return calendario.getTime();
	}

	private static Date inicioDoDia(Date data) {
		Calendar calendario = Calendar.getInstance();
		calendario.setTime(data);
		calendario.set(Calendar.HOUR_OF_DAY, 0);
		calendario.set(Calendar.MINUTE, 0);
		calendario.set(Calendar.SECOND, 0);
		calendario.set(Calendar.MILLISECOND, 0);
		return calendario.getTime();
	}

}
