package com.evrevia.zbdj.http.model

/**
 * Paged response whose payload is a ListBean holding the page position, total count and that
 * page's rows.
 */
class HttpListData<T> : HttpData<HttpListData.ListBean<T>>() {

    class ListBean<T> {
        /** 当前页码  */
        var pageIndex: Int = 0
            private set
        /** 每页获取总数目  */
        var pageSize: Int = 0
            private set
        /** 一共查询的总数目  */
        var total: Int = 0
            private set
        /** 查询的数据  */
        var rows: List<T>? = null
            private set

        /** 是否为最后一页  */
        val isLastPage: Boolean
            get() = kotlin.math.ceil(total.toFloat() / pageSize) <= pageIndex
    }
}
