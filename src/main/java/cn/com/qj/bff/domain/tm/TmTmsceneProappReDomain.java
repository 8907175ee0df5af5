/*
 * Adds nothing; tm_tmscene_proapp rows are read into this type.
 */
package cn.com.qj.bff.domain.tm;

public class TmTmsceneProappReDomain extends TmTmsceneProappDomain {
}
