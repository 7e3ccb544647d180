// { "framework": "Vue" }
new Vue({
    el: '#root',
    render: function (h) {
        return h('text', '小护士')
    }
})
