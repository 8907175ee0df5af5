/*
 * Drives the tenant scene endpoints end to end through BffTest's signIn and call helpers against
 * the in-memory database, then checks the JSON replies and table rows. Each test signs in under
 * its own tenant code, which keeps its rows apart from the other tests sharing the database.
 * Besides the successful path, each test checks the error message for missing, invalid or foreign
 * input.
 */
package cn.com.qj.bff.controller.tenant;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.com.qj.bff.BffTest;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * Ordering, renewing, enabling and licensing a tenant scene.
 */
class TmtmsceneConOrderTest extends BffTest {
	/**
	 * Saves a tenant scene and returns the new id from dataObj; concatenating with "" turns the
	 * JSON number into text usable as a request parameter.
	 */
	private String save(MockHttpSession session, String... params) throws Exception {
		return "" + read(call(session, "saveTmtmscene.json", params), "$.dataObj");
	}

	@Test
	void saveProductOrderStoresAnUnpaidOrder() throws Exception {
		// This oc_setting row supplies blance and pmode for contract type 100 in this tenant, and
		// the order must copy them.
		jdbcTemplate.update("INSERT INTO oc_setting (contract_type, tenant_code, blance, pmode) VALUES ('100', 't-order', 'b1', 'p1')");
		MockHttpSession session = signIn("t-order", "m-order", null);
		String billcode = read(call(session, "saveProductOrder.json", "orderDomainStr",
				"{\"tmsceneCode\":\"O1\",\"sceneName\":\"Shop\",\"tmsceneDepositamt\":99.5,\"endDate\":\"2027-03-01 10:00:00\"}").andExpect(jsonPath("$.success").value(true)), "$.dataObj");
		Map<String, Object> order = jdbcTemplate.queryForMap("SELECT * FROM oc_contract WHERE contract_billcode = ?", billcode);
		// queryForMap keys are uppercase because H2 folds unquoted identifiers to upper case.
		assertThat(order).containsEntry("CONTRACT_NBILLCODE", "O1").containsEntry("CONTRACT_TYPE", "100").containsEntry("CONTRACT_BLANCE", "b1")
				.containsEntry("CONTRACT_PMODE", "p1").containsEntry("CHANNEL_CODE", "web").containsEntry("MEMBER_BCODE", "m-order").containsEntry("DATA_STATE", 0);
		// The time of day in endDate is dropped, so the effective date starts at midnight.
		assertThat(order.get("CONTRACT_EFFECTIVEDATE").toString()).startsWith("2027-03-01 00:00");
		Map<String, Object> goods = jdbcTemplate.queryForMap("SELECT * FROM oc_contract_goods WHERE contract_billcode = ?", billcode);
		assertThat(goods).containsEntry("GOODS_NAME", "Shop").containsEntry("GOODS_CODE", "O1").containsEntry("MEMBER_BCODE", "m-order");
		// The deposit amount 99.5 is stored as the goods price with two decimals.
		assertThat(goods.get("CONTRACT_GOODS_PRICE").toString()).isEqualTo("99.50");
		// Without orderDomainStr the message is the text "null"; without a signed-in session it is
		// the usersession message.
		call(session, "saveProductOrder.json").andExpect(jsonPath("$.msg").value("null"));
		call(new MockHttpSession(), "saveProductOrder.json", "orderDomainStr", "{}").andExpect(jsonPath("$.msg").value("usersession is null"));
	}

	@Test
	void updateTmSceneEndDateRenews() throws Exception {
		MockHttpSession session = signIn("t-renew", "m1", null);
		String id = save(session, "sceneCode", "shop");
		// Renewal needs both sceneEnd and sceneDepositamt; success sets dataState 2 and stores the
		// new amount and end.
		call(session, "updateTmSceneEndDate.json", "tmSceneId", id, "sceneEnd", "2099-01-01", "sceneDepositamt", "10").andExpect(jsonPath("$.success").value(true));
		call(session, "getTmscene.json", "tmsceneId", id).andExpect(jsonPath("$.dataState").value(2)).andExpect(jsonPath("$.sceneDepositamt").value(10.0))
				.andExpect(jsonPath("$.tmsceneEnd").value(startsWith("209")));
		// A missing amount or end gives the required-parameter message, a past end is rejected,
		// and an unknown id (99999) reports that the renewed product does not exist.
		call(session, "updateTmSceneEndDate.json", "tmSceneId", id).andExpect(jsonPath("$.msg").value("必要参数不能为空"));
		call(session, "updateTmSceneEndDate.json", "tmSceneId", id, "sceneEnd", "2099-01-01").andExpect(jsonPath("$.msg").value("必要参数不能为空"));
		call(session, "updateTmSceneEndDate.json", "tmSceneId", id, "sceneEnd", "2020-01-01", "sceneDepositamt", "1").andExpect(jsonPath("$.msg").value("有效期结束时间必须大于当前时间"));
		call(session, "updateTmSceneEndDate.json", "tmSceneId", "99999", "sceneEnd", "2099-01-01", "sceneDepositamt", "1").andExpect(jsonPath("$.msg").value("续费产品不存在！"));
	}

	@Test
	void updateTmSceneDisableState() throws Exception {
		MockHttpSession session = signIn("t-disable", "m1", null);
		String id = save(session, "sceneCode", "shop");
		call(session, "updateTmSceneDisableState.json", "tmSceneId", id, "disableState", "1").andExpect(jsonPath("$.success").value(true));
		call(session, "getTmscene.json", "tmsceneId", id).andExpect(jsonPath("$.disableState").value(1));
		// Only 0 and 1 are accepted as disable states, so 2 is refused.
		call(session, "updateTmSceneDisableState.json", "tmSceneId", id, "disableState", "2").andExpect(jsonPath("$.msg").value("状态只能为0或1"));
		call(session, "updateTmSceneDisableState.json", "tmSceneId", id).andExpect(jsonPath("$.msg").value("必要参数不能为空"));
	}

	@Test
	void updateTmsceneTtdepositOnlyOnTheMembersOwnScene() throws Exception {
		MockHttpSession session = signIn("t-deposit", "m-own", null);
		// Two scenes in one tenant, one owned by the signed-in member m-own and one by another
		// member.
		String own = save(session, "sceneCode", "shop", "memberCode", "m-own");
		String other = save(session, "sceneCode", "shop", "memberCode", "m-other");
		call(session, "updateTmsceneTtdeposit.json", "tmsceneId", own, "tmsceneTtdeposit", "1").andExpect(jsonPath("$.success").value(true));
		call(session, "getTmscene.json", "tmsceneId", own).andExpect(jsonPath("$.tmsceneTtdeposit").value("1"));
		// The other member's scene is refused, and the message text is "null".
		call(session, "updateTmsceneTtdeposit.json", "tmsceneId", other, "tmsceneTtdeposit", "1").andExpect(jsonPath("$.msg").value("null"));
	}

	@Test
	void theLicenceServerRefuses() throws Exception {
		MockHttpSession session = signIn("t-licence", "m1", null);
		String id = save(session, "sceneCode", "shop");
		// The licence service refuses here, so activation and heartbeat report failure messages; a
		// missing code or tenant is caught first with the required-parameter message.
		call(session, "activateHwCode.json", "tmsceneId", id, "hwActiveCode", "X").andExpect(jsonPath("$.msg").value("激活失败"));
		call(session, "activateHwCode.json", "tmsceneId", id).andExpect(jsonPath("$.msg").value("必要参数不能为空"));
		call(session, "heartbeatHwCode.json", "tmsceneId", id, "tenantCode", "t-licence").andExpect(jsonPath("$.msg").value("心跳检测失败"));
		call(session, "heartbeatHwCode.json", "tmsceneId", id).andExpect(jsonPath("$.msg").value("必要参数不能为空"));
	}
}
