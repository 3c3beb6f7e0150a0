/*
 * Holds the menu list and one click subject: setItems swaps the list and redraws every row, each
 * bind sets a row's title and a listener that pushes that row's item into the subject, and
 * clicks() hands the subject out typed as an Observable.
 */
package menu

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Shows menu items as rows of their titles, and hands on each tapped item through clicks(). */
class MenuAdapter : RecyclerView.Adapter<MenuAdapter.ViewHolder>() {
    class ViewHolder(val titleView: TextView) : RecyclerView.ViewHolder(titleView)

    private var items: List<MenuItem> = emptyList()
    /**
     * A PublishSubject passes each tap only to observers already subscribed; taps made before
     * anyone subscribes are not replayed.
     */
    private val clicks = PublishSubject.create<MenuItem>()

    fun setItems(items: List<MenuItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun clicks(): Observable<MenuItem> = clicks

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.title
        holder.titleView.setOnClickListener { clicks.onNext(item) }
    }
}
