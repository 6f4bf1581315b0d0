/*
 * Holds a ranked product entry and a way to get sample entries. Rank adds a serial number and a
 * rank position to the fields it inherits from AProduct, and Gson fills both through the
 * serialized names "sno" and "rank_No". The companion keeps a JSON array of three sample products
 * as text. It also offers mocks(), which parses that text into fresh Rank objects on each call, so
 * the sample can stand in for a server response without any network access.
 */
package com.app.youzhuang.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

/**
 * A ranked product entry; the companion holds sample data for mocks.
 */
data class Rank(
    @SerializedName("sno")
    var id:Int =0,
    @SerializedName("rank_No")
    var rankNo:Int =0

):AProduct(){

    /**
     * The companion belongs to the class, not to any instance, so callers use Rank.mocks() and
     * Rank.json directly. Both members share the one json string here: mocks() reads whatever that
     * string holds at the moment it is called, not a copy taken earlier.
     */
    companion object {
        /**
         * The text is a JSON array of three product objects, listed in the order of their
         * pro_rankNo values 1, 2 and 3. Each object uses pro_* keys, and some fields hold JSON
         * null. The grade fields agree with each other: pro_GradeSum 10 divided by pro_AvgGradeCnt
         * 2 gives pro_AvgGrade 5 in the second entry, 8 divided by 2 gives 4 in the third, and 5
         * divided by 1 gives 5 in the first. In the first entry, pro_IngCnt 23 matches the 23 ids
         * listed in pro_IngNO.
         */
        var json =
            "[\n" +
                    "            {\n" +
                    "                \"pro_No\": 10016204,\n" +
                    "                \"pro_ProductNm\": \"魅可柔感哑光唇膏01\",\n" +
                    "                \"pro_OriginalNm\": \"MAC MATTE LIPSTICK - CHILI\",\n" +
                    "                \"pro_BrandNo\": 458,\n" +
                    "                \"pro_BrandNm\": \"魅可\",\n" +
                    "                \"pro_catehiNo\": \"08\",\n" +
                    "                \"pro_catelowNo\": \"0612\",\n" +
                    "                \"pro_cateThridNo\": \"\",\n" +
                    "                \"pro_Volume\": 0,\n" +
                    "                \"pro_Volume_unit\": \"\",\n" +
                    "                \"pro_Price\": 0,\n" +
                    "                \"pro_UploadFileNm\": \"https://cdn@\$#@!\$!#@shop@\$#@!\$!#@example/Wl9tSLF2rzIXiL2Y6Sxj1oFjoCH7E13j@\$#@!\$!#@jpg\",\n" +
                    "                \"pro_SaveFileNm\": \"37ed78d8-d09a-11ea-a532-3ccd365da53a.jpg\",\n" +
                    "                \"pro_FilePath\": \"/storage/upload/product/\",\n" +
                    "                \"pro_Skinpu\": null,\n" +
                    "                \"pro_SkinpuNm\": null,\n" +
                    "                \"pro_Use\": null,\n" +
                    "                \"pro_UseNo\": null,\n" +
                    "                \"pro_Skintype\": null,\n" +
                    "                \"pro_Age\": null,\n" +
                    "                \"pro_IngNO\": \"1589,2128,1163,6317,2130,1148,2937,2100,1395,1813,1292,1396,1776,1385,1778,6318,1193,1397,4212,1171,1273,2424,1720\",\n" +
                    "                \"pro_Ingredient\": \"辛基十二醇,蓖麻（RICINUS COMMUNIS）籽油,硅石,柠檬酸三辛酯,地蜡,异壬酸异壬酯,石蜡,苯基聚三甲基硅氧烷,CI 77491,微晶蜡,棕榈酸乙基己酯,CI 77492,巴西棕榈树（COPERNICIA CERIFERA）蜡,辛酸/癸酸甘油三酯,CI 15850,硬脂醇硬脂酰氧基硬脂酸酯,二氧化钛 (CI 77891),CI 77499,香兰素,生育酚（维生素E）,抗坏血酸棕榈酸酯,聚对苯二甲酸乙二醇酯,丙烯酸（酯）类共聚物\",\n" +
                    "                \"pro_IngCnt\": 23,\n" +
                    "                \"pro_AdminNo\": 7,\n" +
                    "                \"pro_RegDt\": \"2020-07-28 15:18:57\",\n" +
                    "                \"pro_Isopen\": \"0\",\n" +
                    "                \"pro_UpdateDt\": null,\n" +
                    "                \"pro_HitCnt\": 50,\n" +
                    "                \"pro_ReviewCnt\": 0,\n" +
                    "                \"pro_ScrapCnt\": 1,\n" +
                    "                \"pro_OrderCnt\": 0,\n" +
                    "                \"pro_GradeSum\": 5,\n" +
                    "                \"pro_AvgGrade\": 5,\n" +
                    "                \"pro_AvgGradeCnt\": 1,\n" +
                    "                \"pro_Ismark\": \"N\",\n" +
                    "                \"pro_markNo\": null,\n" +
                    "                \"pro_rankNo\": 1,\n" +
                    "                \"pro_searchNo\": 4,\n" +
                    "                \"pro_Bcode\": null,\n" +
                    "                \"is_foryou\": 0,\n" +
                    "                \"heart_cnt\": 0,\n" +
                    "                \"is_main\": null\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"pro_No\": 10136739,\n" +
                    "                \"pro_ProductNm\": \"ISDIN尤润雅汀沁融4效合1卸妆洁肤水\",\n" +
                    "                \"pro_OriginalNm\": \"ISDIN Micellar Solution 4 in 1\",\n" +
                    "                \"pro_BrandNo\": 534,\n" +
                    "                \"pro_BrandNm\": \"怡思丁\",\n" +
                    "                \"pro_catehiNo\": \"02\",\n" +
                    "                \"pro_catelowNo\": \"0202\",\n" +
                    "                \"pro_cateThridNo\": \"\",\n" +
                    "                \"pro_Volume\": 400,\n" +
                    "                \"pro_Volume_unit\": \"ml\",\n" +
                    "                \"pro_Price\": 0,\n" +
                    "                \"pro_UploadFileNm\": \"https://cdn@\$#@!\$!#@shop@\$#@!\$!#@example/97M85WYqIwswmt5G52oCW9MzPJAlLYN1@\$#@!\$!#@png\",\n" +
                    "                \"pro_SaveFileNm\": \"\",\n" +
                    "                \"pro_FilePath\": \"/storage/upload/product/\",\n" +
                    "                \"pro_Skinpu\": null,\n" +
                    "                \"pro_SkinpuNm\": null,\n" +
                    "                \"pro_Use\": null,\n" +
                    "                \"pro_UseNo\": null,\n" +
                    "                \"pro_Skintype\": null,\n" +
                    "                \"pro_Age\": null,\n" +
                    "                \"pro_IngNO\": \"1142,1554,1156,1451,5898,5939,3766,1616\",\n" +
                    "                \"pro_Ingredient\": \"水,己二醇,甘油,甜菜碱,聚甘油-4 月桂酸酯,聚甘油-6 辛酸酯,西曲溴铵,EDTA 二钠\",\n" +
                    "                \"pro_IngCnt\": 8,\n" +
                    "                \"pro_AdminNo\": 7,\n" +
                    "                \"pro_RegDt\": \"2020-08-05 08:16:09\",\n" +
                    "                \"pro_Isopen\": \"0\",\n" +
                    "                \"pro_UpdateDt\": null,\n" +
                    "                \"pro_HitCnt\": 27,\n" +
                    "                \"pro_ReviewCnt\": 0,\n" +
                    "                \"pro_ScrapCnt\": 0,\n" +
                    "                \"pro_OrderCnt\": 0,\n" +
                    "                \"pro_GradeSum\": 10,\n" +
                    "                \"pro_AvgGrade\": 5,\n" +
                    "                \"pro_AvgGradeCnt\": 2,\n" +
                    "                \"pro_Ismark\": \"N\",\n" +
                    "                \"pro_markNo\": null,\n" +
                    "                \"pro_rankNo\": 2,\n" +
                    "                \"pro_searchNo\": 4,\n" +
                    "                \"pro_Bcode\": null,\n" +
                    "                \"is_foryou\": 0,\n" +
                    "                \"heart_cnt\": 0,\n" +
                    "                \"is_main\": null\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"pro_No\": 10124961,\n" +
                    "                \"pro_ProductNm\": \"馥蕾诗大豆精萃卸妆洁面凝露\",\n" +
                    "                \"pro_OriginalNm\": \"FRESH F21C SOY FACE CLEANSER\",\n" +
                    "                \"pro_BrandNo\": 450,\n" +
                    "                \"pro_BrandNm\": \"馥蕾诗\",\n" +
                    "                \"pro_catehiNo\": \"12\",\n" +
                    "                \"pro_catelowNo\": \"\",\n" +
                    "                \"pro_cateThridNo\": \"\",\n" +
                    "                \"pro_Volume\": 150,\n" +
                    "                \"pro_Volume_unit\": \"ml\",\n" +
                    "                \"pro_Price\": 0,\n" +
                    "                \"pro_UploadFileNm\": \"https://cdn@\$#@!\$!#@shop@\$#@!\$!#@example/dxKdYY9f7pxij4jMtQlDQAeVCZJske8T@\$#@!\$!#@jpg\",\n" +
                    "                \"pro_SaveFileNm\": \"d4fdb9f0-d64c-11ea-ab96-3ccd365da53a.jpg\",\n" +
                    "                \"pro_FilePath\": \"/storage/upload/product/\",\n" +
                    "                \"pro_Skinpu\": null,\n" +
                    "                \"pro_SkinpuNm\": null,\n" +
                    "                \"pro_Use\": null,\n" +
                    "                \"pro_UseNo\": null,\n" +
                    "                \"pro_Skintype\": null,\n" +
                    "                \"pro_Age\": null,\n" +
                    "                \"pro_IngNO\": \"1142,1722,1156,1164,1196,1360,2088,1439,3390,1505,1336,1552,1687,2571,1312,1661,2057,2278,1171,1273,1613,1796,1290,1575,1422,1385,2365,3278,1616,2,1382,1380,1387,1150,1308,1596,1595,1166\",\n" +
                    "                \"pro_Ingredient\": \"水,椰油基葡糖苷,甘油,丁二醇,PEG-7 甘油椰油酸酯,黄原胶,野大豆（GLYCINE SOJA）油,向日葵（HELIANTHUS ANNUUS）籽油,玻璃苣（BORAGO OFFICINALIS）籽油,库拉索芦荟（ALOE BARBADENSIS）叶汁,黄瓜（CUCUMIS SATIVUS）果提取物,突厥蔷薇（ROSA DAMASCENA）花水,水解大豆蛋白,矢车菊（CENTAUREA CYANUS）花提取物,野大豆（GLYCINE SOJA）甾醇类,突厥蔷薇（ROSA DAMASCENA）花油,人参（PANAX GINSENG）根提取物,欧锦葵（MALVA SYLVESTRIS）提取物,生育酚（维生素E）,抗坏血酸棕榈酸酯,生育酚乙酸酯,PEG-120 甲基葡糖二油酸酯,PEG-40 氢化蓖麻油,辛甘醇,聚山梨醇酯-20,辛酸/癸酸甘油三酯,聚甲基丙烯酸甲酯,苯甲酸,EDTA 二钠,柠檬酸,山嵛醇,甘油硬脂酸酯,卵磷脂,1,2-戊二醇,焦糖色,山梨酸钾,苯甲酸钠,苯氧乙醇\",\n" +
                    "                \"pro_IngCnt\": 39,\n" +
                    "                \"pro_AdminNo\": 7,\n" +
                    "                \"pro_RegDt\": \"2020-08-04 14:36:08\",\n" +
                    "                \"pro_Isopen\": \"0\",\n" +
                    "                \"pro_UpdateDt\": null,\n" +
                    "                \"pro_HitCnt\": 20,\n" +
                    "                \"pro_ReviewCnt\": 0,\n" +
                    "                \"pro_ScrapCnt\": 1,\n" +
                    "                \"pro_OrderCnt\": 0,\n" +
                    "                \"pro_GradeSum\": 8,\n" +
                    "                \"pro_AvgGrade\": 4,\n" +
                    "                \"pro_AvgGradeCnt\": 2,\n" +
                    "                \"pro_Ismark\": \"N\",\n" +
                    "                \"pro_markNo\": null,\n" +
                    "                \"pro_rankNo\": 3,\n" +
                    "                \"pro_searchNo\": 15,\n" +
                    "                \"pro_Bcode\": null,\n" +
                    "                \"is_foryou\": 0,\n" +
                    "                \"heart_cnt\": 0,\n" +
                    "                \"is_main\": null\n" +
                    "            }\n" +
                    "        ]"
            /**
             * The private setter lets code outside Rank read json but not assign it. Only Rank and
             * its companion could replace the text, and nothing in this class does. Because of
             * that, every mocks() call here parses the same three entries.
             */
            private set

        /**
         * The anonymous TypeToken subclass keeps the generic type MutableList<Rank>, which plain
         * class literals lose to erasure. This lets Gson build Rank elements instead of maps. A
         * new Gson parses the string on every call, so each call returns new Rank objects, and
         * changing their var fields does not affect the next call. Gson skips JSON keys that have
         * no matching field. All of Rank's constructor parameters have defaults, so Kotlin emits a
         * no-argument constructor. As a result, id and rankNo stay 0 when "sno" or "rank_No" is
         * absent from an entry. Text that is not valid JSON makes fromJson throw instead of
         * returning a list.
         */
        fun mocks(): List<Rank> = Gson().fromJson(json, object : TypeToken<MutableList<Rank>>() {}.type)

    }
}
