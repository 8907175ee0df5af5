/*
 * Generic table access for the services: SQL is built from a table name and that table's column
 * list, read once from result set metadata and cached. Column names are lowercased, and the first
 * column serves as the primary key for get, update and delete. Writes bind only non-null domain
 * properties that match a column, and the update, column-update and delete methods succeed only
 * when a row changed. Queries turn camelCase map keys into equality filters, with optional
 * ordering and limit/offset paging.
 */
package cn.com.qj.bff.service;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * 服务基类: 以Spring JDBC在表上存取domain; 表的第一列为主键, 其余列为domain属性名的下划线形式
 */
public abstract class BaseService {
	protected final Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;
	/**
	 * Per-table column cache shared by every thread using this bean; computeIfAbsent runs the
	 * metadata query once for each table name.
	 */
	private final Map<String, List<String>> columnMap = new ConcurrentHashMap<>();

	private List<String> getColumns(String table) {
		// The where 1 = 0 query returns no rows but still exposes column metadata; lowercasing
		// makes names comparable with the keys queryDomain derives.
		return columnMap.computeIfAbsent(table, key -> jdbcTemplate.getJdbcTemplate().query("select * from " + key + " where 1 = 0", rs -> {
			List<String> columns = new ArrayList<>();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				columns.add(rs.getMetaData().getColumnName(i).toLowerCase());
			}
			return columns;
		}));
	}

	/** domain中非空且为表列的属性 */
	private MapSqlParameterSource getParams(String table, Object domain) {
		BeanWrapper beanWrapper = PropertyAccessorFactory.forBeanPropertyAccess(domain);
		MapSqlParameterSource params = new MapSqlParameterSource();
		for (String column : getColumns(table)) {
			// For example, column contract_billcode maps to property contractBillcode; a property
			// with no matching column, such as a list field, is never bound.
			String property = JdbcUtils.convertUnderscoreNameToPropertyName(column);
			// Null values are skipped, so an insert leaves the column at its database default and
			// an update leaves it unchanged.
			if (beanWrapper.isReadableProperty(property) && null != beanWrapper.getPropertyValue(property)) {
				params.addValue(column, beanWrapper.getPropertyValue(property));
			}
		}
		return params;
	}

	protected String createUUIDString() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private HtmlJsonReBean getResult(int count) {
		// The success result uses the same code as the data constructor, so isSuccess holds; zero
		// affected rows gives the not-found error.
		return count > 0 ? new HtmlJsonReBean("success", "success") : new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "数据不存在");
	}

	/** 新增一行, 返回带新主键的成功结果 */
	protected HtmlJsonReBean saveDomain(String table, Object domain) {
		MapSqlParameterSource params = getParams(table, domain);
		// Only non-null columns appear, e.g. {tenant_code, data_state} gives insert into t
		// (tenant_code, data_state) values (:tenant_code, :data_state).
		String[] columns = params.getParameterNames();
		GeneratedKeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update("insert into " + table + " (" + String.join(", ", columns) + ") values (:" + String.join(", :", columns) + ")", params, keyHolder);
		// The generated key becomes dataObj, which callers read back as the new row id.
		return new HtmlJsonReBean(keyHolder.getKey());
	}

	protected <T> T getDomain(String table, Integer id, Class<T> clazz) {
		List<T> list = jdbcTemplate.query("select * from " + table + " where " + getColumns(table).get(0) + " = :id", new MapSqlParameterSource("id", id), BeanPropertyRowMapper.newInstance(clazz));
		return list.isEmpty() ? null : list.get(0);
	}

	/** 按主键更新domain中非空的属性 */
	protected HtmlJsonReBean updateDomain(String table, Object domain) {
		MapSqlParameterSource params = getParams(table, domain);
		String id = getColumns(table).get(0);
		// Without the key there is no target row, so the not-found error is returned before any
		// SQL runs.
		if (!params.hasValue(id)) {
			return getResult(0);
		}
		// The key column is kept out of the set list and used in the where clause, e.g. key id
		// with params {id, data_state} gives set data_state = :data_state where id = :id.
		String sets = Arrays.stream(params.getParameterNames()).filter(column -> !column.equals(id)).map(column -> column + " = :" + column).collect(Collectors.joining(", "));
		return getResult(jdbcTemplate.update("update " + table + " set " + sets + " where " + id + " = :" + id, params));
	}

	/** 更新一列; oldValue不为空时只从该值更新 */
	protected HtmlJsonReBean updateColumn(String table, String column, Integer id, Object value, Object oldValue) {
		MapSqlParameterSource params = new MapSqlParameterSource("id", id).addValue("value", value).addValue("oldValue", oldValue);
		String sql = "update " + table + " set " + column + " = :value where " + getColumns(table).get(0) + " = :id";
		// A non-null oldValue makes this a compare-and-set: the row changes only while the column
		// still holds oldValue, otherwise zero rows change and the error result is returned.
		return getResult(jdbcTemplate.update(null == oldValue ? sql : sql + " and " + column + " = :oldValue", params));
	}

	protected HtmlJsonReBean deleteDomain(String table, Integer id) {
		return getResult(jdbcTemplate.update("delete from " + table + " where " + getColumns(table).get(0) + " = :id", new MapSqlParameterSource("id", id)));
	}

	/**
	 * 查询: map中名为表列且值不为空的项为相等条件, page/rows分页, order为true时新的在前; orderStr为排序语句
	 */
	protected <T> SupQueryResult<T> queryDomain(String table, Map<String, Object> map, String orderStr, Class<T> clazz) {
		List<String> columns = getColumns(table);
		MapSqlParameterSource params = new MapSqlParameterSource();
		StringBuilder sql = new StringBuilder("select * from " + table + " where 1 = 1");
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// camelCase keys become column names, e.g. tenantCode becomes tenant_code; keys
			// matching no column (page, rows, order, orderStr) and blank values add no filter.
			String column = entry.getKey().replaceAll("([A-Z])", "_$1").toLowerCase();
			if (columns.contains(column) && !StringUtils.isBlank(entry.getValue())) {
				sql.append(" and ").append(column).append(" = :").append(column);
				params.addValue(column, entry.getValue());
			}
		}
		// orderStr takes precedence over the order flag; with neither, the database chooses the
		// row order.
		if (null != orderStr) {
			sql.append(" order by ").append(orderStr);
		} else if ("true".equals(String.valueOf(map.get("order")))) {
			sql.append(" order by ").append(columns.get(0)).append(" desc");
		}
		// Paging applies only when rows is given; page defaults to 1 and offset is (page - 1) *
		// rows, e.g. rows 10, page 3 gives offset 20; non-numeric values throw
		// NumberFormatException.
		if (!StringUtils.isBlank(map.get("rows"))) {
			int rows = Integer.parseInt(map.get("rows").toString());
			int page = StringUtils.isBlank(map.get("page")) ? 1 : Integer.parseInt(map.get("page").toString());
			sql.append(" limit :rows offset :offset");
			params.addValue("rows", rows).addValue("offset", (page - 1) * rows);
		}
		SupQueryResult<T> result = new SupQueryResult<>();
		result.setList(jdbcTemplate.query(sql.toString(), params, BeanPropertyRowMapper.newInstance(clazz)));
		return result;
	}

	/** 查询的第一行, 没有时为null */
	protected <T> T queryFirst(String table, Map<String, Object> map, Class<T> clazz) {
		// No limit is added unless the map carries rows, so every matching row is read before the
		// first is taken.
		List<T> list = queryDomain(table, map, null, clazz).getList();
		return list.isEmpty() ? null : list.get(0);
	}
}
