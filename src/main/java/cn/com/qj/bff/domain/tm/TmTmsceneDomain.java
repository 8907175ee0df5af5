/*
 * A tenant's chosen scene as stored in tm_tmscene; TmTmsceneService writes it through BaseService,
 * which binds only non-null properties that match columns, so a null property keeps the database
 * default on insert and the old value on update.
 */
package cn.com.qj.bff.domain.tm;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TmTmsceneDomain {
	private Integer tmsceneId;
	private String tmsceneCode;
	private String sceneCode;
	private String sceneName;
	private String sceneType;
	private String sceneroleCode;
	private String tmsceneTenant;
	private String tmsceneConf;
	private String memberCode;
	private String memberName;
	private String userCode;
	private String userName;
	private String sceneDeposittype;
	private BigDecimal tmsceneDepositamt;
	private BigDecimal sceneDepositamt;
	private Date tmsceneEnd;
	private String endDate;
	private String tmsceneTtdeposit;
	private Integer disableState;
	private Integer dataState;
	private String tenantCode;
	/**
	 * Not a column, so BaseService ignores it on insert and update.
	 */
	private List<TmTmsceneProappDomain> tmTmsceneProappDomainList;
}
