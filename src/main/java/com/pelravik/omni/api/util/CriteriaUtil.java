package com.pelravik.omni.api.util;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.domain.Sort;

public class CriteriaUtil {

	private CriteriaUtil() {
	}

	/**
	 * One order per field, all in the same direction. The direction is "asc" or "desc" in any case;
	 * a blank or unknown direction sorts ascending. A null field list gives an empty list.
	 */
	public static List<Sort.Order> makeOrderList(List<String> sortBy, String sortDirection) {
		List<Sort.Order> orders = new ArrayList<>();
		if (sortBy == null) {
			return orders;
		}
		Sort.Direction direction = Sort.Direction.fromOptionalString(sortDirection).orElse(Sort.Direction.ASC);
		for (String field : sortBy) {
			if (StringUtil.isNotBlank(field)) {
				orders.add(new Sort.Order(direction, field.trim()));
			}
		}
		return orders;
	}

}
