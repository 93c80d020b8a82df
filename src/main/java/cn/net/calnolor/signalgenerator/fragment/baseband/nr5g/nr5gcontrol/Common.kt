/*
 * Clones an object graph by writing it with one shared Kryo instance into an in-memory byte array,
 * then reading it back as the object's own runtime class, and logs the elapsed milliseconds;
 * getKryo returns that same instance.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol

import android.util.Log
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output
import java.io.ByteArrayOutputStream

/**
 * Registration is turned off so classes never registered with Kryo can still be written and read.
 */
private val kryo: Kryo = Kryo().apply { setRegistrationRequired(false) }


fun <T : Any> deepCopy(obj: T): T {
    val start = System.currentTimeMillis()
    //创建一个字节数组输出流
    val byteArrayOutputStream = ByteArrayOutputStream()
    //Output将流转成Kryo可识别的Output
    val output = Output(byteArrayOutputStream)
    //从当前对象开始序列化；发现当前对象引用了另一个对象，再对另一个对象进行序列化……直到所有的对象都序列化完毕
    getKryo().writeObject(output, obj)
    //关闭序列化输出流
    output.close()
    //Input将字节数组转成Kryo可识别的Input
    val input = Input(byteArrayOutputStream.toByteArray())
    //按当前对象的类型开始反序列化；发现对象映射了另一个对象，再对另一个对象进行反序列化……直到所有的对象都反序列化完毕
    val t = getKryo().readObject(input, obj.javaClass)
    //关闭反序列化输入流
    input.close()
    Log.e("xxxx333", "time: ${System.currentTimeMillis() - start}")
    return t
}

fun getKryo(): Kryo {
    return kryo
}
