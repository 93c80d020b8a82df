package cn.net.calnolor.signalgenerator.listsweep.model
