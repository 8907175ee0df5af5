/*
 * Reads applications and their site environments by passing the request map to BaseService, so
 * camelCase keys that name columns become equality filters.
 */
package cn.com.qj.bff.service.tm;

import cn.com.qj.bff.domain.tm.TmProappEnvReDomain;
import cn.com.qj.bff.domain.tm.TmProappReDomain;
import cn.com.qj.bff.service.BaseService;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 应用及其站点环境
 */
@Service
public class TmProappService extends BaseService {
	public SupQueryResult<TmProappEnvReDomain> queryProappEnvPage(Map<String, Object> map) {
		return queryDomain("tm_proapp_env", map, null, TmProappEnvReDomain.class);
	}

	/**
	 * Returns the first match or null; if no key names a column, any row may come back.
	 */
	public TmProappReDomain getProappByCode(Map<String, Object> map) {
		return queryFirst("tm_proapp", map, TmProappReDomain.class);
	}
}
