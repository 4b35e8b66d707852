/*
 * Serializable holder for a list of HS_dict_word records, kept in the public field list.
 */
package com.zalsaro.bean;

import com.zalsaro.database.HS_dict_word;

import java.io.Serializable;
import java.util.List;

public class WordListDataBean implements Serializable {

    public List<HS_dict_word> list;

    private static final long serialVersionUID = 793416651086139516L;

}
