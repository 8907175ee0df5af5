/*
 * Adds nothing; TmTmsceneService reads tm_tmscene_api rows into this type.
 */
package cn.com.qj.bff.domain.tm;

public class TmTmsceneApiReDomain extends TmTmsceneApiDomain {
}
