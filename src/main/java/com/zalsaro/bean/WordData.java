/*
 * Serializable holder that carries a list of HS_dict_word records as a single object.
 */
package com.zalsaro.bean;

import com.zalsaro.database.HS_dict_word;

import java.io.Serializable;
import java.util.List;

public class WordData implements Serializable {

    public List<HS_dict_word>data;

    private static final long serialVersionUID = -3736052494554300945L;

}
